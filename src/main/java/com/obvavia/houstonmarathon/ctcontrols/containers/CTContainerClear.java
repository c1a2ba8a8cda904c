package com.obvavia.houstonmarathon.ctcontrols.containers;

import android.content.Context;

import com.obvavia.houstonmarathon.activities.interfaces.ICTParentContainer;
import com.obvavia.houstonmarathon.enums.XLayoutAttribute;

/**
 * A container without background or padding of its own.
 */
public class CTContainerClear extends CTContainerBase {

	public CTContainerClear(Context context) {
		super(context);
	}

	public CTContainerClear(Context context, ICTParentContainer parentContainer) {
		super(context, parentContainer);
	}

	/**
	 * Builds the container with the given horizontal attribute set to value pixels.
	 */
	public CTContainerClear(Context context, ICTParentContainer parentContainer, XLayoutAttribute attribute, int value) {
		super(context, parentContainer);
		switch (attribute) {
			case Padding:
				setXPaddingForChildren(value);
				break;
		}
	}

	/**
	 * Insets the children by the given pixels on the left and right.
	 */
	public void setXPaddingForChildren(int pixels) {
		setPadding(pixels, getPaddingTop(), pixels, getPaddingBottom());
	}
}
