/*
 * Holds MarathonDataListCell rows under an optional column header, shading the rows alternately
 * with two preference colors. The constructor creates the header row hidden, and it becomes
 * visible once enableHeader gives it column titles.
 */
package com.obvavia.houstonmarathon._custom.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import com.obvavia.houstonmarathon.activities.interfaces.ICTParentContainer;
import com.obvavia.houstonmarathon.ctcontrols.components.CTComponentText;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerClear;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerHorizontal;

public class MarathonDataList extends CTContainerClear {
	CTContainerHorizontal headerViewContainer;
	CTContainerClear header;

	private static final String CELL_TITLE_BACK_COLOR = "CellTitleBackColor";
	private static final String CELL_CONTENT_BACK_COLOR = "CellContentBackColor";

	public MarathonDataList(Context context, ICTParentContainer parentContainer) {
		super(context, parentContainer);
		addHeader();
	}

	/**
	 * Overload for cells only; the header goes in through the superclass addView because its
	 * static type is CTContainerClear. getChildCount() includes children already present, such as
	 * the header, so the shading parity depends on them as well as on earlier cells.
	 */
	public void addView(MarathonDataListCell cell) {
		// alternate the row background colors
		if (getChildCount() % 2 == 0) {
			cell.setBackgroundColor(Color.parseColor(getSettings().getString(CELL_TITLE_BACK_COLOR, "#66FFFFFF")));
		} else {
			cell.setBackgroundColor(Color.parseColor(getSettings().getString(CELL_CONTENT_BACK_COLOR, "#66000000")));
		}
		super.addView(cell);
	}

	public void addHeader() {

		header = new CTContainerClear(getContext(), this);
		header.setXPaddingForChildren(10);
		
		// Stays hidden until enableHeader runs, so a list without column titles shows no blank
		// header row.
		header.setVisibility(View.GONE);

		headerViewContainer = new CTContainerHorizontal(getContext(), header);
		headerViewContainer.setTopMargin(0);
		header.addView(headerViewContainer);

		addView(header);
	}
	

	public void enableHeader(String... text) {
		// Clearing first makes each call replace the columns instead of adding to them.
		headerViewContainer.removeAllViews();
		header.setVisibility(View.VISIBLE);

		CTComponentText[] headerTextViews = new CTComponentText[text.length];

		for (int i = 0; i < text.length; i++) {
			headerTextViews[i] = new CTComponentText(getContext(), headerViewContainer, 1);
			
			headerTextViews[i].setText(text[i]);
			headerTextViews[i].setTypeface(Typeface.DEFAULT_BOLD);
			
			// The first column aligns left, the last aligns right, and middle columns and a lone
			// single column are centered. Three titles give LEFT, CENTER, RIGHT; one title gives
			// CENTER.
			if (i==0 && i != text.length-1){
				headerTextViews[i].setGravity(Gravity.LEFT);
			}
			else if (i == text.length-1 && i!=0){
				headerTextViews[i].setGravity(Gravity.RIGHT);
			}
			else {
				headerTextViews[i].setGravity(Gravity.CENTER);
			}
				
			headerViewContainer.addView(headerTextViews[i]);
		}
	}
	
}
