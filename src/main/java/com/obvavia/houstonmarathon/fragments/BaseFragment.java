package com.obvavia.houstonmarathon.fragments;

import android.support.v4.app.Fragment;
import android.view.View;

import com.obvavia.houstonmarathon.util.SeedPreferences;

/**
 * A fragment that keeps the layout id and the root view that its subclasses inflate.
 */
public class BaseFragment extends Fragment {

	private int mLayoutID;
	private View mRootView;

	public void setLayoutID(int layoutID) {
		mLayoutID = layoutID;
	}

	public int getLayoutID() {
		return mLayoutID;
	}

	public void setRootView(View rootView) {
		mRootView = rootView;
	}

	public View getRootView() {
		return mRootView;
	}

	/**
	 * The selected skin's settings.
	 */
	public SeedPreferences getSettings() {
		return SeedPreferences.getSettings(getActivity());
	}
}
