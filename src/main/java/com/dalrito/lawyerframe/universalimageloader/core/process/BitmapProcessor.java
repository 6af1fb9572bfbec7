package com.dalrito.lawyerframe.universalimageloader.core.process;

import android.graphics.Bitmap;

/**
 * 用来对Bitmap进行预处理,完全独立于其余的图像加载模块
 * Bitmap processor for preprocess image before caching in memory cache.<br /> 
 * Implementation must be thread-safe.
 * 
 *
 */
public interface BitmapProcessor {
	/**
	 * Process image before caching in memory cache
	 * 
	 * @param bitmap originalBitmap
	 * @return Processed bitmap
	 */
	Bitmap process(Bitmap bitmap);
}
