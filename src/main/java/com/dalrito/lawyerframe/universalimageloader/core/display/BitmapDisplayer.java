package com.dalrito.lawyerframe.universalimageloader.core.display;

import android.graphics.Bitmap;

import com.dalrito.lawyerframe.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * bitmap显示的Interface
 * <p/>Displays bitmap in {@link ImageView}
 *
 */
public interface BitmapDisplayer {
	/**
	 * 显示paramBitmap为ImageView属性
	 * <p/>Displays bitmap in {@link ImageView}. Must call
	 * {@link ImageAware#setImageBitmap(android.graphics.Bitmap)
	 * imageAware.setImageBitmap(bitmap)} in method realization.
	 *
	 * @param bitmap
	 *            显示的{@link Bitmap}
	 * @param imageAware
	 *            显示bitmap的imageAware
	 * @param loadedFrom
	 *            bitmap载入的地方
	 */
	void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);
}
