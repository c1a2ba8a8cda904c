package com.obvavia.houstonmarathon.ctcontrols.components;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvavia.houstonmarathon.activities.interfaces.ICTParentContainer;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerBase;

/**
 * A text in black, as wide as its words, or a share of its row when built with a weight.
 */
public class CTComponentText extends TextView {

	public CTComponentText(Context context, ICTParentContainer parentContainer) {
		this(context, parentContainer, 0);
	}

	public CTComponentText(Context context, ICTParentContainer parentContainer, int weight) {
		super(context);
		setTextColor(Color.BLACK);
		if (weight > 0) {
			setLayoutParams(CTContainerBase.createLayoutParams(parentContainer, weight));
		} else {
			setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}
}
