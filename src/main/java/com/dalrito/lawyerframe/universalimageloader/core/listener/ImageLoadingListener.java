package com.dalrito.lawyerframe.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * 加载图片的监听事件
 * <br/> Listener for image loading process. Listener fires events on UI thread.
 *
 */
public interface ImageLoadingListener {
	/**
	 * 开始显示图像。将在在化UI线程上
	 * <br/>Is called when image loading task was started
	 * 
	 * @param imageUri
	 *            图像的url
	 * @param view
	 *            需要显示image的View
	 */
	void onLoadingStarted(String imageUri, View view);

	/**
	 * 加载错误的时候回调
	 * <br/>Is called when an error was occurred during image loading
	 * 
	 * @param imageUri
	 *            图像的url
	 * @param view
	 *            需要显示image的View
	 * @param failReason
	 *            载入失败原因
	 */
	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	/**
	 * 加载完成的时候回调
	 * <br/> Is called when image is loaded successfully (and displayed in View)
	 * 
	 * @param imageUri
	 *            图像的url
	 * @param view
	 *            需要显示image的View。可能为NULL
	 * @param loadedImage
	 *            载入的Bitmap
	 */
	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	/**
	 * 加载取消的时候会被回调
	 * <br/> Is called when image loading task was cancelled because View for image was
	 * reused in {@link ListView}/{@link GridView}
	 * 
	 * @param imageUri
	 *            图像的url
	 * @param view
	 *            用来显示bitmap的View
	 */
	void onLoadingCancelled(String imageUri, View view);
}
