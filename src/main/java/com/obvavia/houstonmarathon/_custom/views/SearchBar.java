package com.obvavia.houstonmarathon._custom.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 *
 * Represents the horizontal bar containing the search Edit Field 
 * and a search button that triggers when the user is ready to query
 */
public class SearchBar extends LinearLayout{

	// Call back to notify the parent view when a search has been requested
	private OnSearchRequestListener mCallBack;
	/** holds search value */
	private EditText mEditText;
	/** button performs search request */
	private Button mSearchButton;
	
	public SearchBar(Context context) {
		super(context);
		
		// set layout params
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		// construct search edit text
		mEditText = new EditText(context);
		// Width 0 with weight 3 lets the edit field take the space left over in the horizontal
		// row.
		mEditText.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
		
		// add search edit text to layout
		this.addView(mEditText);
		
		// construct search button
		mSearchButton = new Button(context);
		mSearchButton.setGravity(Gravity.CENTER);
		mSearchButton.setTypeface(Typeface.DEFAULT_BOLD);		
		
		// TODO: get text of button from somewhere
		mSearchButton.setText("Color");
		
		// Reports the field's current text on each click, including an empty string. Nothing is
		// sent while no listener is set.
		mSearchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if (mCallBack != null)
					mCallBack.onSearchRequested(mEditText.getText().toString());
			}
		});

		// add search button to layout
		this.addView(mSearchButton);
	}
	
	/**
	 * 	Called by the parent view when the parent is ready to perform actions upon a user requested search
	 * 
	 *  @param listener Object to notify when a search is requested
	 */
	public void setOnSearchRequestListener(OnSearchRequestListener listener){
		// Replaces any earlier listener; passing null stops notifications.
		mCallBack = listener;
	}
	
	/**
	 *  Interface definition for a callback to be invoked when a search is requested
	 *
	 */
	public interface OnSearchRequestListener {
		
		/**
		 * 	Called by the search bar view when the user requests the view to perform a search query
		 * 
		 * 	@param query Text to query upon
		 */
		void onSearchRequested(String query);
	}
}
