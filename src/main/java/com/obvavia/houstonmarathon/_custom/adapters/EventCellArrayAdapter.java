/*
 * Turns a list of marathon data models into selector cells, one per row, each showing one title
 * string. Rows are inflated once from cell_empty with a CTCellSelector as their first child and
 * reused after that, and the text key is picked by the item's model type.
 */
package com.obvavia.houstonmarathon._custom.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.obvavia.houstonmarathon.R;
import com.obvavia.houstonmarathon._custom.models.Event;
import com.obvavia.houstonmarathon._custom.models.MarathonDataModel;
import com.obvavia.houstonmarathon._custom.models.Meeting;
import com.obvavia.houstonmarathon._custom.models.SplitConfig;
import com.obvavia.houstonmarathon.ctcontrols.cells.CTCellSelector;

import java.util.ArrayList;

public class EventCellArrayAdapter extends BaseAdapter {
	private ArrayList<? extends MarathonDataModel> mData;
	private Context mContext;

	public EventCellArrayAdapter(Context context, ArrayList<? extends MarathonDataModel> data) {
		mData = data;
		mContext = context;
	}

	@Override
	public int getCount() {
		return (mData != null) ? mData.size() : 0;
	}

	@Override
	public MarathonDataModel getItem(int position) {
		return ((mData != null) && (position < mData.size())) ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout row = (RelativeLayout) convertView;
		CTCellSelector cell = null;

		if (row == null) {
			
			// The context is cast to Activity to reach its inflater, so the adapter must be built
			// with an Activity.
			row = (RelativeLayout) ((Activity) mContext).getLayoutInflater().inflate(R.layout.cell_empty, parent, false);
			cell = new CTCellSelector(mContext);
			row.addView(cell);
		} else {	
			cell = (CTCellSelector)row.getChildAt(0);
		}

		// set the item's title text in the cell
		MarathonDataModel data = getItem(position);
		// Meeting reads titleText, Event nameText and SplitConfig name; any other type, or the
		// null that getItem gives past the end, sets no text, so a reused row keeps its previous
		// title.
		if(data instanceof Meeting){
			cell.setText(data.values.get("titleText"));
		}
		if(data instanceof Event){
			cell.setText(data.values.get("nameText"));
		}
		if(data instanceof SplitConfig){
			cell.setText(data.values.get("name"));
		}

		return row;
	}
}
