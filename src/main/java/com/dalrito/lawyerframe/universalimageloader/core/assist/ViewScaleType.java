package com.dalrito.lawyerframe.universalimageloader.core.assist;

import android.widget.ImageView;

public enum ViewScaleType {
	FIT_INSIDE,

	CROP;

	/** Maps the scale type of the image view to a view scale type */
	public static ViewScaleType fromImageView(ImageView imageView) {
		switch (imageView.getScaleType()) {
		case FIT_CENTER:
		case FIT_XY:
		case FIT_START:
		case FIT_END:
		case CENTER_INSIDE:
			return FIT_INSIDE;
		// CENTER, CENTER_CROP and every unlisted scale type, such as MATRIX, map to CROP.
		case CENTER:
		case CENTER_CROP:
		default:
			return CROP;
		}
	}
}
