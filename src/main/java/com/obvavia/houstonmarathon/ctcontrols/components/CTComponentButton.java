package com.obvavia.houstonmarathon.ctcontrols.components;

import android.content.Context;
import android.widget.Button;

import com.obvavia.houstonmarathon.activities.interfaces.ICTParentContainer;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerBase;

/**
 * A button; built with a weight it takes that share of its row.
 */
public class CTComponentButton extends Button {

	public CTComponentButton(Context context, ICTParentContainer parentContainer, int weight) {
		super(context);
		setLayoutParams(CTContainerBase.createLayoutParams(parentContainer, weight));
	}
}
