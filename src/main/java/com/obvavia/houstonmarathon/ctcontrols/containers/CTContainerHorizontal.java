package com.obvavia.houstonmarathon.ctcontrols.containers;

import android.content.Context;
import android.view.Gravity;

import com.obvavia.houstonmarathon.activities.interfaces.ICTParentContainer;

/**
 * A row of controls side by side, centred vertically. A control built with a weight takes that
 * share of the row's width.
 */
public class CTContainerHorizontal extends CTContainerBase {

	public CTContainerHorizontal(Context context, ICTParentContainer parentContainer) {
		super(context, parentContainer);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}
}
