package com.obvavia.houstonmarathon.ctcontrols.components;

import android.content.Context;
import android.widget.ImageView;

import com.obvavia.houstonmarathon.activities.interfaces.ICTParentContainer;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerBase;
import com.obvavia.houstonmarathon.util.FileUtils;
import com.obvavia.houstonmarathon.util.StringUtils;

/**
 * Shows an image of the selected skin, named by its file name, e.g. "button_list_favorite_on.png".
 * An empty name shows nothing.
 */
public class CTComponentIcon extends ImageView {

	public CTComponentIcon(Context context, String imageName) {
		super(context);
		setImageName(imageName);
	}

	/**
	 * An icon laid out for the parent; built with a weight it takes that share of its row.
	 */
	public CTComponentIcon(Context context, ICTParentContainer parentContainer, String imageName, int weight) {
		this(context, imageName);
		setLayoutParams(CTContainerBase.createLayoutParams(parentContainer, weight));
	}

	/**
	 * Swaps the image for the skin image of the given file name.
	 */
	public void setImageName(String imageName) {
		if (StringUtils.isNullOrEmpty(imageName)) {
			setImageDrawable(null);
		} else {
			setImageDrawable(FileUtils.getDrawable(getContext(), imageName));
		}
	}
}
