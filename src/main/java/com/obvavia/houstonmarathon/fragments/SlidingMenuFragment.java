/*
 * Each time the view is created, a new vertical LinearLayout is built, CTMenuControl fills it with
 * the menu for the stored id and child-app flag, and it is kept as the fragment's root view.
 */
package com.obvavia.houstonmarathon.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvavia.houstonmarathon.activities.BaseFragmentActivity;
import com.obvavia.houstonmarathon.controllers.CTMenuControl;

/**
 * The sliding menu as a fragment: the menu of the app's sections.
 */
public class SlidingMenuFragment extends BaseFragment {

	private final int mMenuID;
	private final boolean mIsChildApp;

	/**
	 * Both values are fixed per fragment and are read only in onCreateView.
	 */
	public SlidingMenuFragment(int menuID, boolean isChildApp) {
		mMenuID = menuID;
		mIsChildApp = isChildApp;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout menu = new LinearLayout(getActivity());
		menu.setOrientation(LinearLayout.VERTICAL);
		// The cast requires the fragment to be attached to a BaseFragmentActivity, otherwise a
		// ClassCastException is thrown.
		CTMenuControl.buildCTMenu((BaseFragmentActivity) getActivity(), menu, mIsChildApp, mMenuID);
		setRootView(menu);
		return menu;
	}
}
