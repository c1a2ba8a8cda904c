package com.obvavia.houstonmarathon.ctcontrols.containers;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Fills the view it is added to and stacks its children on top of each other, the last added on
 * top. It can be a tab of CTContainerTabsOld.
 */
public class CTContainerStack extends RelativeLayout implements CTContainerTabsOld.Tab {

	private String mTabTitle;

	public CTContainerStack(Context context) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setTabTitle(String title) {
		mTabTitle = title;
	}

	@Override
	public String getTabTitle() {
		return mTabTitle;
	}
}
