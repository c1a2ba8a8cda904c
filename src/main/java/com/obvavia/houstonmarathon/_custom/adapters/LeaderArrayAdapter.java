/*
 * Renders leaderboard rows for a list of Leader items, each a four-column strip of rank, name with
 * nationality, split time and split difference. Rows alternate between two colour pairs read from
 * SeedPreferences, with translucent defaults. The RelativeLayout from cell_empty is reused as a
 * shell, but its contents are rebuilt on every getView call, so only its padding carries over.
 * addData appends a further batch and refreshes the list.
 */
package com.obvavia.houstonmarathon._custom.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.obvavia.houstonmarathon.R;
import com.obvavia.houstonmarathon._custom.models.Leader;
import com.obvavia.houstonmarathon._custom.models.Participation;
import com.obvavia.houstonmarathon.ctcontrols.components.CTComponentText;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerBase;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerHorizontal;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerStyled;
import com.obvavia.houstonmarathon.util.SeedPreferences;
import com.obvavia.houstonmarathon.util.SeedUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LeaderArrayAdapter extends BaseAdapter {
	/**
	 * Preference keys for the two alternating colour pairs: the content pair colours even
	 * positions and the title pair odd ones.
	 */
	private static final String SETTINGS_CELL_CONTENT_BACK_COLOR = "CellContentBackColor";
	private static final String SETTINGS_CELL_CONTENT_TEXT_COLOR = "CellContentTextColor";
	private static final String SETTINGS_CELL_TITLE_BACK_COLOR = "CellTitleBackColor";
	private static final String SETTINGS_CELL_TITLE_TEXT_COLOR = "CellTitleTextColor";

	// Display at 4:12:7:8
	public static int[] COLUMN_WEIGHTS = {4, 12, 7, 8};

	Context mContext;
	ArrayList<Leader> mData;

	public LeaderArrayAdapter(Context context, ArrayList<Leader> data) {
		mContext = context;
		mData = data;
	}

	public void addData(ArrayList<Leader> data) {
		mData.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mData != null) ? mData.size() : 0;
	}

	@Override
	public Participation getItem(int position) {
		// Leader items are returned as Participation, which compiles only because Leader is
		// assignable to Participation.
		return ((mData != null) && (position < mData.size())) ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout row = (RelativeLayout) convertView;

		if (row == null) {
			LayoutInflater li = ((Activity) mContext).getLayoutInflater();
			row = (RelativeLayout) li.inflate(R.layout.cell_empty, parent, false);
			// Padding of 20 scaled pixels on each side is set only when the row is first inflated;
			// a reused row already has it.
			row.setPadding(SeedUtils.getScaledPixels(20, mContext), 0, SeedUtils.getScaledPixels(20, mContext), 0);
		}

		SeedPreferences settings = SeedPreferences.getSettings(mContext);
		int back_color;
		int text_color;

		// Position 0 gets the content colours (default translucent white back, black text),
		// position 1 the title colours (default translucent black back, white text), and so on
		// alternately.
		if (position % 2 == 0) {
			back_color = Color.parseColor(settings.getString(SETTINGS_CELL_CONTENT_BACK_COLOR, "#66FFFFFF"));
			text_color = Color.parseColor(settings.getString(SETTINGS_CELL_CONTENT_TEXT_COLOR, "#000000"));
		} else {
			back_color = Color.parseColor(settings.getString(SETTINGS_CELL_TITLE_BACK_COLOR, "#66000000"));
			text_color = Color.parseColor(settings.getString(SETTINGS_CELL_TITLE_TEXT_COLOR, "#FFFFFF"));
		}

		Leader item = mData.get(position);
		HashMap<String, String> values = item.values;

		CTContainerBase cellManager = new CTContainerBase(mContext);
		CTContainerStyled container = new CTContainerStyled(mContext, cellManager);
		container.setBackgroundColor(back_color);

		CTContainerHorizontal hRanking = new CTContainerHorizontal(mContext, container);
		hRanking.setTopMargin(0);

		// Column weights are taken by index: 0 rank, 1 name, 2 time, 3 difference; out of 31 parts
		// the name gets 12, about 39% of the width.
		CTComponentText lblRank = new CTComponentText(mContext, hRanking, COLUMN_WEIGHTS[0]);
		lblRank.setTextColor(text_color);
		lblRank.setGravity(Gravity.CENTER);
		lblRank.setText(values.get("splitPos"));
		hRanking.addView(lblRank);

		CTComponentText lblName = new CTComponentText(mContext, hRanking, COLUMN_WEIGHTS[1]);
		lblName.setTextColor(text_color);
		lblName.setMaxLines(2);
		lblName.setGravity(Gravity.LEFT);
		// The name is first name, a space, last name and the nationality in brackets; the two-line
		// limit above lets long names wrap.
		lblName.setText(new StringBuilder(values.get("firstname")).append(" ").append(values.get("lastname"))
				.append(" (" + values.get("nationality") + ")").toString());
		hRanking.addView(lblName);

		CTComponentText lblTime = new CTComponentText(mContext, hRanking, COLUMN_WEIGHTS[2]);
		lblTime.setTextColor(text_color);
		lblTime.setGravity(Gravity.LEFT);
		lblTime.setText(values.get("splitTime"));
		hRanking.addView(lblTime);

		CTComponentText lblDiff = new CTComponentText(mContext, hRanking, COLUMN_WEIGHTS[3]);
		lblDiff.setTextColor(text_color);
		lblDiff.setGravity(Gravity.CENTER);
		lblDiff.setText(values.get("splitDiff"));
		hRanking.addView(lblDiff);

		container.addView(hRanking);
		// Clearing first drops the strip from the row's previous use, so each row holds exactly
		// one container.
		row.removeAllViews();
		row.addView(container);

		return row;
	}
}
