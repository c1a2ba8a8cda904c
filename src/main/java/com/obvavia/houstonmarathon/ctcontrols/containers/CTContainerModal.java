package com.obvavia.houstonmarathon.ctcontrols.containers;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvavia.houstonmarathon.util.SeedUtils;

/**
 * A dialog on a white background: a title, a body container that the caller fills, and an "OK"
 * button that closes it.
 */
public class CTContainerModal extends Dialog {

	private static final int PADDING = 15; // DP

	private final CTContainerClear mBodyContainer;

	public CTContainerModal(Context context, String title) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		int padding = SeedUtils.getScaledPixels(PADDING, context);
		root.setPadding(padding, padding, padding, padding);

		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		root.addView(titleView);

		mBodyContainer = new CTContainerClear(context);
		root.addView(mBodyContainer);

		Button okButton = new Button(context);
		okButton.setText("OK");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(okButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	/**
	 * The container between the title and the button, for the modal's content.
	 */
	public CTContainerClear getBodyContainer() {
		return mBodyContainer;
	}
}
