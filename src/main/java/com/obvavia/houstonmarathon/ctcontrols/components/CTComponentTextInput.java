package com.obvavia.houstonmarathon.ctcontrols.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvavia.houstonmarathon.activities.interfaces.ICTParentContainer;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerBase;
import com.obvavia.houstonmarathon.enums.CTTextInputType;

/**
 * A one-line text field, with its label as the hint, in a container of its own.
 */
public class CTComponentTextInput extends LinearLayout {

	private final EditText mInput;

	/**
	 * @param showLabel when set, the label is also shown above the field
	 * @param label the text shown in the empty field
	 */
	public CTComponentTextInput(Context context, ICTParentContainer parentContainer, boolean showLabel, String label) {
		super(context);
		setOrientation(VERTICAL);
		setLayoutParams(CTContainerBase.createLayoutParams(parentContainer, 0));

		if (showLabel) {
			TextView labelView = new TextView(context);
			labelView.setText(label);
			labelView.setTextColor(Color.BLACK);
			labelView.setTypeface(Typeface.DEFAULT_BOLD);
			addView(labelView);
		}

		mInput = new EditText(context);
		mInput.setSingleLine(true);
		mInput.setHint(label);
		mInput.setTextColor(Color.BLACK);
		mInput.setHintTextColor(Color.GRAY);
		addView(mInput, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public EditText getInput() {
		return mInput;
	}

	/**
	 * The text typed in the field.
	 */
	public String getValue() {
		return mInput.getText().toString();
	}

	/**
	 * Sets the kind of text the field accepts.
	 */
	public void setInputType(CTTextInputType type) {
		switch (type) {
			case Numeric:
				mInput.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
		}
	}
}
