/*
 * Builds the start screen to check what its base activity adds. It checks the skin art on the
 * action bar and root and the title colour taken from the settings. It checks that a close-all
 * broadcast finishes every open screen, and that a sub-activity's result reaches its callback
 * once. It also checks that the analytics calls are recorded only when a key is set.
 */
package com.obvavia.houstonmarathon.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.obvavia.houstonmarathon._custom.CustomDataListActivity;
import com.obvavia.houstonmarathon.activities.InstanceSelectorActivity;
import com.obvavia.houstonmarathon.activities.interfaces.IResultCallback;
import com.obvavia.houstonmarathon.models.Instance;
import com.obvavia.houstonmarathon.util.SeedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * What BaseFragmentActivity gives every screen, seen on the start screen: skin art and title
 * colour, the close-all broadcast, sub-activity results and analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {

	@Test
	public void screenShowsItsSkinArtAndReleasesItWhenDestroyed() {
		SeedPreferences.getSettings(RuntimeEnvironment.getApplication()).edit().putString("TitleColor", "FFFF8000").commit();
		ActivityController<CustomDataListActivity> controller = Robolectric.buildActivity(CustomDataListActivity.class).setup();
		Activity activity = controller.get();
		// The action bar views are looked up by the platform's own id names. Their private fields
		// are then read by reflection, which breaks if a field is renamed.
		View bar = activity.findViewById(Resources.getSystem().getIdentifier("action_bar_container", "id", "android"));
		BitmapDrawable titleArt = ReflectionHelpers.getField(bar, "mBackground");
		assertNotNull(titleArt.getBitmap());
		// The root view is kept in this local before the screen is destroyed, so its background
		// can still be checked after destroy.
		View root = ReflectionHelpers.getField(activity, "mRoot");
		assertNotNull(((BitmapDrawable) root.getBackground()).getBitmap());
		TextView title = (TextView) activity.findViewById(Resources.getSystem().getIdentifier("action_bar_title", "id", "android"));
		assertEquals(0xFFFF8000, title.getCurrentTextColor());

		// MemoryManager lets go of the screen's art once it is destroyed.
		controller.pause().stop().destroy();
		assertNull(root.getBackground());
	}

	@Test
	public void closeAllBroadcastFinishesEveryOpenScreen() {
		Activity first = Robolectric.buildActivity(CustomDataListActivity.class).setup().get();
		Activity second = Robolectric.buildActivity(CustomDataListActivity.class).setup().get();
		// Sent from one screen, the broadcast must reach both.
		second.sendBroadcast(new Intent("com.package.ACTION_CLEARSTACK"));
		// The broadcast is delivered through the main looper, so without this idle neither screen
		// would be finishing yet.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(first.isFinishing());
		assertTrue(second.isFinishing());
	}

	@Test
	public void subActivityResultReachesItsCallbackOnce() {
		CustomDataListActivity activity = Robolectric.buildActivity(CustomDataListActivity.class).setup().get();
		List<String> calls = new ArrayList<String>();
		activity.launchSubActivity(InstanceSelectorActivity.class, new IResultCallback() {
			public void resultOk(Intent data) {
				calls.add("ok " + data.getStringExtra("picked"));
			}

			public void resultCancel(Intent data) {
				calls.add("cancel");
			}
		});
		// The shadow records the intent and the request code instead of starting the picker.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(InstanceSelectorActivity.class.getName(), started.intent.getComponent().getClassName());
		Intent result = new Intent().putExtra("picked", "2");
		// receiveResult matches the intent to its request code and delivers the result to the
		// activity as onActivityResult.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
		// A second result under the same request code finds no callback left.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
		// Exactly one entry shows that the first result called resultOk with its extra and the
		// second result called nothing.
		assertEquals(List.of("ok 2"), calls);
	}

	@Test
	public void analyticsSessionRunsOnlyWithAKey() {
		// This clears the calls that FlurryAgent keeps, so only this test's screens are counted.
		FlurryAgent.clear();
		Robolectric.buildActivity(CustomDataListActivity.class).setup().pause().stop();
		// With no key set, not even the build call is recorded.
		assertEquals(List.of(), FlurryAgent.getRecords());

		SeedPreferences settings = SeedPreferences.getSettings(RuntimeEnvironment.getApplication());
		settings.edit().putString("FlurryAPIKeyAndroid", "KEY").commit();
		// Instance id 2 shows up in the logged event as instance_id=2.
		Instance.setSelectedInstanceId(settings, 2);
		Robolectric.buildActivity(CustomDataListActivity.class).setup().pause().stop();
		// Resume and pause start and end the screen's timed event, with the selected instance.
		assertEquals(List.of("build apiKey=KEY captureUncaughtExceptions=false", "onStartSession CustomDataListActivity",
				"logEvent Start Screen {instance_id=2} timed", "endTimedEvent Start Screen",
				"onEndSession CustomDataListActivity"), FlurryAgent.getRecords());
	}
}
