package com.obvavia.houstonmarathon._custom.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;

import com.obvavia.houstonmarathon.ctcontrols.components.CTComponentText;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerBase;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerHorizontal;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerStyled;

/**
 * 	Represents a cell that holds a variable number of text views
 *  to be used in lists with 1,2,or 3 rows of text per cell
 */
public class MarathonDataListCell extends CTContainerStyled{
	
	// log tag
	private static final String LOG_TAG = "MarathonDataListCell";
    // settings keys
    private static final String SETTINGS_CELL_TITLE_TEXT_COLOR = "CellTitleTextColor";
    
	private int mNumRows;
	private CTComponentText firstRowTextView; 
	private CTComponentText secondRowTextView;
	private CTComponentText thirdRowTextView;
	private CTContainerHorizontal mTextViewHolder;
		
	private Context mContext;
	
	public MarathonDataListCell(Context context, CTContainerBase parent) {
		this(context, parent, 2);
	}
	
	public MarathonDataListCell(Context context, CTContainerBase parent, int numRows) 
	{
		super(context, parent);
		mContext = context;
		
		setTopMargin(0);
		
		// container to hold text views
		mTextViewHolder = new CTContainerHorizontal(context, this);
		mTextViewHolder.setTopMargin(0);
		setNumRows(numRows);
		addView(mTextViewHolder);
	
	}
	
	/**
	 * 	Set the number of rows in the cell.
	 *  allows at most 3 rows
	 * 
	 * @param numRows - number of rows in cell
	 */
	public void setNumRows(int numRows){
		// Values above 3 only log an error and create no rows; 0 or less creates no rows either.
		mNumRows = numRows;
		// Clears the text holder's rows. The constructor adds the holder to the cell after this
		// call.
		mTextViewHolder.removeAllViews();
		
		if (numRows <= 3){
			
			if (numRows >= 1){
				// Rows are created in order, and each higher row count also builds the lower ones,
				// so row N exists only when numRows >= N.
				firstRowTextView = new CTComponentText(mContext, mTextViewHolder, 1);
				firstRowTextView.setGravity(Gravity.LEFT);
				mTextViewHolder.addView(firstRowTextView);
			}
			if (numRows >= 2){
				secondRowTextView = new CTComponentText(mContext, mTextViewHolder, 1);
				secondRowTextView.setGravity(Gravity.RIGHT);
				secondRowTextView.setTypeface(Typeface.DEFAULT_BOLD);

				mTextViewHolder.addView(secondRowTextView);
			}
			if (numRows == 3){
				thirdRowTextView = new CTComponentText(mContext, mTextViewHolder, 1);
				thirdRowTextView.setGravity(Gravity.RIGHT);
				mTextViewHolder.addView(thirdRowTextView);
				// With three rows the second row becomes the centered, plain middle column. This
				// overrides the right-aligned bold style set for two rows, so it must come after
				// that block.
				secondRowTextView.setGravity(Gravity.CENTER);
				secondRowTextView.setTypeface(null);
	
			}
			
			// Defaults to black when the setting is absent. A stored value that Color.parseColor
			// cannot read throws IllegalArgumentException.
			setTextColor(Color.parseColor(getSettings().getString(SETTINGS_CELL_TITLE_TEXT_COLOR, "#000000")));

		}else{
			Log.e(LOG_TAG, "setNumRows(" + numRows + ") unsupported");
		}
		
	}
	
	/**
	 * Requires at least one row. The row setters write straight to fields that setNumRows creates
	 * only for counts up to mNumRows.
	 */
	public void setFirstRowText(String text){
		firstRowTextView.setText(text);
	}
	
	/**
	 * Requires a cell built with at least two rows.
	 */
	public void setSecondRowText(String text){
		secondRowTextView.setText(text);
	}
	
	/**
	 * Requires a cell built with three rows.
	 */
	public void setThirdRowText(String text){
		thirdRowTextView.setText(text);
	}
	
	public void setTextColor(int color){
		if (mNumRows >= 1){
			firstRowTextView.setTextColor(color);
		}
		if (mNumRows >= 2){
			secondRowTextView.setTextColor(color);
		}
		if (mNumRows == 3){
			thirdRowTextView.setTextColor(color);
		}
	}
	
	public void setTypeface(Typeface tf, int style){
		if (mNumRows >= 1){
			firstRowTextView.setTypeface(tf, style);
		}
		if (mNumRows >= 2){
			secondRowTextView.setTypeface(tf, style);
		}
		if (mNumRows == 3){
			thirdRowTextView.setTypeface(tf, style);
		}
	}
}
