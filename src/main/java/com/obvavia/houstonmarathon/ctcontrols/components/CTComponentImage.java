package com.obvavia.houstonmarathon.ctcontrols.components;

import android.content.Context;
import android.widget.ImageView;

import com.obvavia.houstonmarathon.activities.interfaces.ICTParentContainer;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerBase;

/**
 * An image laid out for its parent (the full width of a vertical parent).
 */
public class CTComponentImage extends ImageView {

	/**
	 * @param keepAspectRatio when set, the view's height follows the image's aspect ratio at the
	 * width the view gets; otherwise the view keeps the image's own height
	 */
	public CTComponentImage(Context context, ICTParentContainer parentContainer, boolean keepAspectRatio) {
		super(context);
		setLayoutParams(CTContainerBase.createLayoutParams(parentContainer, 0));
		setAdjustViewBounds(keepAspectRatio);
	}
}
