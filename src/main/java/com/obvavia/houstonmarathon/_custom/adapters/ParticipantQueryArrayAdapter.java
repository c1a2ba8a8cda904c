/*
 * Shows participant search results as list cells with start number and name, event title,
 * age-group label, follow state and, once split results are supplied, the latest split. Pages
 * arrive through addData and split results through addSplits keyed by idParticipant; both refresh
 * the list. When the age-group label is not yet known, getView starts a GetAgeString task that
 * fills it in later if the cell still shows the same participation.
 */
package com.obvavia.houstonmarathon._custom.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.obvavia.houstonmarathon.R;
import com.obvavia.houstonmarathon._custom.asynctasks.GetAgeGroupsAsyncTask;
import com.obvavia.houstonmarathon._custom.models.AgeGroup;
import com.obvavia.houstonmarathon._custom.models.MarathonDataModel;
import com.obvavia.houstonmarathon._custom.models.Participation;
import com.obvavia.houstonmarathon._custom.models.Result;
import com.obvavia.houstonmarathon._custom.models.Split;
import com.obvavia.houstonmarathon._custom.util.Utils;
import com.obvavia.houstonmarathon._custom.views.CTCellList;
import com.obvavia.houstonmarathon.util.SeedUtils;
import com.obvavia.houstonmarathon.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class ParticipantQueryArrayAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<Participation> mData;
	HashMap<String, Result> splitList;

	public static final String LOG_TAG = "ParticQueryAdapter";
	public ParticipantQueryArrayAdapter(Context context, ArrayList<Participation> data) {
		mContext = context;
		mData = data;
	}
	
	/**
	 * Factor that addSplitTimes uses to turn split kilometres into miles.
	 */
	private static double MILES_PER_KM = .621371;

	@Override
	public int getCount() {
		return (mData != null) ? mData.size() : 0;
	}

	@Override
	public Participation getItem(int position) {
		return ((mData != null) && (position < mData.size())) ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		CTCellList cell;

		if (v == null) {
			v = ((Activity) mContext).getLayoutInflater().inflate(R.layout.cell_empty, parent, false);
			cell = new CTCellList(mContext);
			cell.setPadding(SeedUtils.getScaledPixels(20, mContext), 0, SeedUtils.getScaledPixels(20, mContext), 0);	
			((RelativeLayout)v).addView(cell);
		} else {
			cell = (CTCellList) ((RelativeLayout)v).getChildAt(0);
		}

		// Set this data
		Participation item = mData.get(position);
		// The tag records which participation the cell shows now; GetAgeString compares against it
		// when its result arrives.
		cell.setTag(item);
		String startNo = item.values.get("startNo");
		String title = startNo + " - " + item.toString();

		// Get the age range text
		String strAgeRange = " ";
		// Values shorter than three characters keep the single-space label, which is not empty and
		// so starts no fetch.
		if (!item.values.containsKey("ageGroup") || item.values.get("ageGroup").length() < 3) {
			// no age group
		} else { // Age group key follows the first two characters
			strAgeRange = AgeGroup.getInstance().getAgeName(item.values.get("eventKey"), item.values.get("ageGroup").substring(2));
		}

		// Age groups not loaded yet: fetch them and fill in the text later
		if (StringUtils.isNullOrEmpty(strAgeRange)) {
			// The task gets the participation's values map; until onPostExecute runs, the cell
			// shows the empty label.
			GetAgeString getAgesTask = new GetAgeString(cell, item);
			getAgesTask.execute(item.values);
		}

		// Set data
		cell.setTitleText(title);
		cell.setDescriptionText(item.values.get("eventTitle"));
		cell.setVotingDataText(strAgeRange);
		cell.setFavorited(Utils.isFollowing(item.values.get("idParticipant")));

		// Clears the text a reused cell may hold from another runner's split.
		cell.setDistance("");
		cell.setDuration("");
		if (splitList != null) {
			if (splitList.containsKey(item.values.get("idParticipant"))) {
				addSplitTimes(cell, splitList.get(item.values.get("idParticipant")));
			}
		}

		return v;
	}

	private void addSplitTimes(CTCellList cell, Result result) {
		// With no splits, the distance and duration stay empty.
		if (result.splits.size() > 0) {
			// Find the last split that is not estimated
			Split mostRecentEntry = result.splits.get(0);
			// The first split is taken as is; the scan then moves forward while splits are marked
			// not estimated and stops at the first estimated one by pushing i to the end. With
			// estimated values false, false, true, false at indices 1 to 4, index 2 is picked.
			for (int i = 1; i < result.splits.size(); i++) {
				if (result.splits.get(i).values.get("estimated").equals("false")) {
					mostRecentEntry = result.splits.get(i);
				} else {
					i = result.splits.size();
				}
			}

			String distance = "";
			if (!Utils.isUnitsKM(mContext)) {
				try {
					// Example: km 21.0975 times 0.621371 is 13.109..., which rounds half-even to
					// one place as 13.1 mi. If the km value cannot be parsed, the error is logged
					// and distance stays empty.
					BigDecimal bKmRan = new BigDecimal(mostRecentEntry.values.get("km")).multiply(new BigDecimal(MILES_PER_KM)).setScale(1, BigDecimal.ROUND_HALF_EVEN);
					distance = bKmRan.toString() + " mi";
				} catch (Exception e) {
					Log.e(LOG_TAG, "Error setting split distance");
					Log.e(LOG_TAG, e.toString());
					e.printStackTrace();
				}
			} else {
				// In kilometre mode the split's name is shown as the distance instead of a number.
				distance = mostRecentEntry.values.get("name");
			}

			cell.setDistance("Distance: " + distance + ",  Time: " + mostRecentEntry.values.get("timeOfDay"));
			cell.setDuration("Duration: " + mostRecentEntry.values.get("timeStr"));
		}
	}

	public void addSplits(HashMap<String, Result> splitResults) {
		// The map is replaced, not merged, so participants missing from the new map lose their
		// split text.
		splitList = splitResults;
		notifyDataSetInvalidated();
	}

	/**
	 * Puts a page at position start. Rows from start on are dropped first, so a page that is
	 * loaded again replaces its earlier copy.
	 */
	public void addData(int start, ArrayList<Participation> data) {
		// Example: with 50 rows and start 25, rows 25 to 49 are removed and the page follows row
		// 24; with start 60 nothing is removed and the page lands at 50.
		mData.subList(Math.min(start, mData.size()), mData.size()).clear();
		mData.addAll(data);
		notifyDataSetChanged();
	}

	private class GetAgeString extends GetAgeGroupsAsyncTask {
		private CTCellList mCell;
		private Participation mParticipation;

		public GetAgeString(CTCellList cell, Participation participation) {
			mCell = cell;
			mParticipation = participation;
		}

		@Override
		protected void onPostExecute(ArrayList<? extends MarathonDataModel> result) {
			super.onPostExecute(result);

			// Get the age range text
			String strAgeRange = AgeGroup.getInstance().getAgeName(mParticipation.values.get("eventKey"), mParticipation.values.get("ageGroup").substring(2));

			// Only update the cell if it still shows this participation
			Participation p = (Participation) mCell.getTag();
			// A recycled cell may by now carry another participation, in which case the fetched
			// label is dropped.
			if (p.equals(mParticipation)) {
				mCell.setVotingDataText(strAgeRange);
			}
		}
	}
}
