package com.obvavia.houstonmarathon.ctcontrols.containers;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvavia.houstonmarathon.activities.interfaces.ICTParentContainer;

/**
 * A list that fills the view it is added to. It can be a tab of CTContainerTabsOld.
 */
public class CTContainerList extends ListView implements ICTParentContainer, CTContainerTabsOld.Tab {

	private String mTabTitle;

	public CTContainerList(Context context) {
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
