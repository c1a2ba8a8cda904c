package com.obvavia.houstonmarathon.ctcontrols.containers;

import android.content.Context;
import android.widget.ScrollView;

import com.obvavia.houstonmarathon.activities.interfaces.ICTParentContainer;

/**
 * A vertical scroll view, a parent of containers.
 */
public class CTContainerScrollView extends ScrollView implements ICTParentContainer {

	public CTContainerScrollView(Context context) {
		super(context);
	}
}
