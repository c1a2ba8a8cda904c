package com.obvavia.houstonmarathon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obvavia.houstonmarathon._custom.CustomDataListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its host does, under Robolectric: the results API replacement on a free local
 * port, its address in the skin settings, then the launcher activity. Saves a screenshot to
 * target/screenshots/home.png and prints the texts shown. Run by the README's start command, not
 * by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		String api = TestSupport.pointAppAtServer(RuntimeEnvironment.getApplication());
		System.out.println("Results API replacement at " + api);
		Activity activity = Robolectric.buildActivity(CustomDataListActivity.class).setup().get();
		TestSupport.waitFor(() -> true);

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/home.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
		for (String text : Screen.texts(screen)) {
			System.out.println("Shown: " + text);
		}
	}
}
