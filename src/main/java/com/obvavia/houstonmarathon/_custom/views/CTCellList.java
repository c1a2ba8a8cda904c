/*
 * Builds one list cell as a LinearLayout stacked top to bottom: a title bar holding bold title
 * text and a favorite icon, a body holding race, age group, distance and duration lines, and an
 * empty 10 dp strip that spaces cells apart. Every color comes from the preferences read in the
 * constructor, each with a default. Callers fill the cell through the setters. They must also
 * store a Participation as the view's tag before the favorite icon is tapped, because
 * toggleFavorited reads it from there and then redraws the icon from the stored follow state.
 */
package com.obvavia.houstonmarathon._custom.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obvavia.houstonmarathon._custom.Constants;
import com.obvavia.houstonmarathon._custom.models.Participation;
import com.obvavia.houstonmarathon._custom.util.Utils;
import com.obvavia.houstonmarathon.ctcontrols.components.CTComponentIcon;
import com.obvavia.houstonmarathon.ctcontrols.components.CTComponentImage;
import com.obvavia.houstonmarathon.ctcontrols.components.CTComponentText;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerClear;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerHorizontal;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerStyled;
import com.obvavia.houstonmarathon.enums.XLayoutAttribute;
import com.obvavia.houstonmarathon.util.SeedPreferences;
import com.obvavia.houstonmarathon.util.SeedUtils;

public class CTCellList extends LinearLayout {

	private CTContainerStyled mCellTitleContainer;
	private CTComponentText mCellTitle;
	private CTContainerClear mUserDataContainer;
	private CTComponentIcon mFavoriteIcon;

	private CTContainerStyled mCellContentContainer;
	private CTContainerClear mDescriptionContainer, mVotingDataContainer, mTimeContainer, mSplitTimeContainer, mAvgRatingContainer, mDurationContainer, mDistanceContainer;
	private CTContainerHorizontal mLocationContainer, mDateTimeContainer;
	private CTComponentText mDescriptionText, mVotingDataText, mTimeTextView, mTimeText, mLocationText, mSplitTimeText, mAvgRatingText, mFavoriteTotal, mDurationText, mDistanceText;
	private CTComponentIcon mAvgRatingIcon, mTimeIcon, mLocationIcon;
	private CTComponentImage mImage;
	
	private SeedPreferences mSettings;
	private MarathonDataList splitTimesList;
	private MarathonDataListCell splitCell;
	
	public MarathonDataListCell getSplitCell() {
		return splitCell;
	}

	/**
	 * Preference keys for the cell colors. The stored values go to Color.parseColor, so they must
	 * be #RRGGBB or #AARRGGBB strings, or building the cell throws IllegalArgumentException.
	 */
	private static final String SETTINGS_CELL_TITLE_BACK_COLOR = "CellTitleBackColor";
	private static final String SETTINGS_CELL_TITLE_TEXT_COLOR = "CellTitleTextColor";
	private static final String SETTINGS_CELL_BODY_TEXT_COLOR = "CellBodyTextColor";
	private static final String SETTINGS_CELL_BODY_BACK_COLOR = "CellBodyBackColor";
	
	/**
	 * Asset names passed to CTComponentIcon.setImageName; setFavorited picks between the two
	 * favorite images.
	 */
	private static final String IMAGE_ICON_LIST_RATINGS = "icon_list_ratings.png";
	private static final String IMAGE_BUTTON_LIST_FAVORITES_ON = "button_list_favorite_on.png";
	private static final String IMAGE_BUTTON_LIST_FAVORITES_OFF = "button_list_favorite_off.png";
	private static final String IMAGE_ICON_LIST_TIME = "icon_list_time.png";
	private static final String IMAGE_ICON_LIST_LOCATION = "icon_list_location.png";	

	public CTCellList(Context context) {
		super(context);
		// Assigned before init() because every color lookup in init() reads it; with the two lines
		// swapped, init() would hit a NullPointerException.
		mSettings = SeedPreferences.getSettings(context);
		init(); 
    }

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		// Fills the parent's width and wraps its content height, so the cell grows with the number
		// of body lines.
		LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		
		mCellTitleContainer = new CTContainerStyled(getContext());
		mCellTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
		mCellTitleContainer.setTopMargin(0);
		// Clears only the left padding and keeps the other three sides, so the title's own scaled
		// 10-unit left padding sets the indent.
		mCellTitleContainer.setPadding(0, mCellTitleContainer.getPaddingTop(), mCellTitleContainer.getPaddingRight(), mCellTitleContainer.getPaddingBottom());
		// The default #66FFFFFF is white at alpha 0x66, about 40% opacity, giving a translucent
		// bar.
		mCellTitleContainer.setBackgroundColor(Color.parseColor(mSettings.getString(SETTINGS_CELL_TITLE_BACK_COLOR, "#66FFFFFF")));
		
		mCellTitle = new CTComponentText(getContext(), mCellTitleContainer, 6);
		mCellTitle.setPadding(SeedUtils.getScaledPixels(10, getContext()), 0, 0, 0);
		mCellTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Constants.MEDIUM_TEXT);
		mCellTitle.setTypeface(Typeface.DEFAULT_BOLD);
		mCellTitle.setTextColor(Color.parseColor(mSettings.getString(SETTINGS_CELL_TITLE_TEXT_COLOR, "#000000")));		
		mCellTitle.setGravity(Gravity.LEFT);
		mCellTitleContainer.addView(mCellTitle);			
		
		mUserDataContainer = new CTContainerClear(getContext(), mCellTitleContainer, XLayoutAttribute.Padding, 1);
		mUserDataContainer.setTopMargin(0);
		
		mFavoriteIcon = new CTComponentIcon( getContext(), mUserDataContainer, "", 0);
		// This handler is the only link from the icon to the follow state: a tap runs
		// toggleFavorited on this cell.
		mFavoriteIcon.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {				
				toggleFavorited();
			}
		});
		mUserDataContainer.addView(mFavoriteIcon);
		
		mCellTitleContainer.addView(mUserDataContainer);		
		addView(mCellTitleContainer);
		
		mCellContentContainer = new CTContainerStyled(getContext());
		mCellContentContainer.setTopMargin(0);
		// The body default #66000000 is black at the same 0x66 alpha, so the body reads darker
		// than the title bar.
		mCellContentContainer.setBackgroundColor(Color.parseColor(mSettings.getString(SETTINGS_CELL_BODY_BACK_COLOR, "#66000000")));
		
		mDescriptionContainer = new CTContainerClear(getContext(), mCellContentContainer);
		mDescriptionContainer.setTopMargin(0);
		mDescriptionText = new CTComponentText(getContext(), mDescriptionContainer);
		mDescriptionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Constants.SMALL_TEXT);
		// setPadding takes raw pixels, so the 5 px bottom gap is not scaled by density the way the
		// title's left padding is.
		mDescriptionText.setPadding(SeedUtils.getScaledPixels(0, getContext()), 0, 0, 5);
		mDescriptionText.setGravity(Gravity.LEFT);
		mDescriptionText.setTextColor(Color.parseColor(mSettings.getString(SETTINGS_CELL_BODY_TEXT_COLOR, "#FFFFFF")));				
		mDescriptionContainer.addView(mDescriptionText);
		mCellContentContainer.addView(mDescriptionContainer);
		
		mVotingDataContainer = new CTContainerClear(getContext(), mCellContentContainer);
		mVotingDataContainer.setTopMargin(0);
		mVotingDataText = new CTComponentText(getContext(), mVotingDataContainer);
		mVotingDataText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Constants.SMALL_TEXT);
		mVotingDataText.setPadding(SeedUtils.getScaledPixels(0, getContext()), 0, 0, 5);
		mVotingDataText.setGravity(Gravity.LEFT);
		mVotingDataText.setTextColor(Color.parseColor(mSettings.getString(SETTINGS_CELL_BODY_TEXT_COLOR, "#FFFFFF")));				
		mVotingDataContainer.addView(mVotingDataText);
		mCellContentContainer.addView(mVotingDataContainer);
		
		mDistanceContainer = new CTContainerClear(getContext(), mCellContentContainer);
		mDistanceContainer.setTopMargin(0);
		mDistanceText = new CTComponentText(getContext(), mDescriptionContainer);
		mDistanceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Constants.SMALL_TEXT);
		mDistanceText.setPadding(SeedUtils.getScaledPixels(0, getContext()), 0, 0, 5);
		mDistanceText.setGravity(Gravity.LEFT);
		mDistanceText.setTextColor(Color.parseColor(mSettings.getString(SETTINGS_CELL_BODY_TEXT_COLOR, "#FFFFFF")));				
		mDistanceContainer.addView(mDistanceText);
		mCellContentContainer.addView(mDistanceContainer);
		
		mDurationContainer = new CTContainerClear(getContext(), mCellContentContainer);
		mDurationContainer.setTopMargin(0);
		mDurationText = new CTComponentText(getContext(), mDescriptionContainer);
		mDurationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Constants.SMALL_TEXT);
		mDurationText.setPadding(SeedUtils.getScaledPixels(0, getContext()), 0, 0, 5);
		mDurationText.setGravity(Gravity.LEFT);
		mDurationText.setTextColor(Color.parseColor(mSettings.getString(SETTINGS_CELL_BODY_TEXT_COLOR, "#FFFFFF")));				
		mDurationContainer.addView(mDurationText);
		mCellContentContainer.addView(mDurationContainer);		
		
		addView(mCellContentContainer);
		
		// An empty child with a fixed height of 10 scaled units and no background, leaving a gap
		// below the body so stacked cells stay apart.
		LinearLayout bottomLine = new LinearLayout(getContext());		
		LayoutParams bottomLineParams = new LayoutParams(LayoutParams.FILL_PARENT, SeedUtils.getScaledPixels(10, getContext()));
		bottomLine.setLayoutParams(bottomLineParams);
		addView(bottomLine);
	}	

	public void setTitleText(String text) {	
		mCellTitle.setText(text);
	}	

	public void setDescriptionText(String text) {
		// Adds the label, so callers pass only the race name. A null argument shows "Race: null",
		// because Java string concatenation turns null into that text.
		mDescriptionText.setText("Race: "+text);
	}
	
	public void setVotingDataText(String text) {
		// Same pattern as the race line, with an age group label.
		mVotingDataText.setText("Age Group: "+text);
	}
		
	public void setFavorited( boolean isFavorited) {
		// Only swaps the icon image; the stored follow state is changed by toggleFavorited, not
		// here.
		mFavoriteIcon.setImageName( isFavorited ? IMAGE_BUTTON_LIST_FAVORITES_ON : IMAGE_BUTTON_LIST_FAVORITES_OFF);
	}
	
	public void toggleFavorited()
	{
		// Casts the tag to Participation, so a tag of any other type throws ClassCastException.
		// After the toggle, the icon is set from Utils.isFollowing, keyed by the idParticipant
		// value, instead of by flipping a local flag. The image therefore matches whatever state
		// Utils ends up holding.
		Utils.toggleFollowed(getContext(), (Participation) getTag());
		boolean isFollowed = Utils.isFollowing(((Participation) getTag()).values.get("idParticipant"));
		setFavorited(isFollowed);
	}	
	
	/**
	 * The split is shown in the distance and duration lines.
	 */
	public void showSplit(){		
		mDistanceContainer.setVisibility(View.VISIBLE);	
		mDurationContainer.setVisibility(View.VISIBLE);	
	}
	
	public void setDistance(String distance){
		// Sets the text exactly as given, with no label prefix, unlike the race and age group
		// setters; setDuration works the same way.
		mDistanceText.setText(distance);
	}
	
	public void setDuration(String duration){
		mDurationText.setText(duration);
	}
}
