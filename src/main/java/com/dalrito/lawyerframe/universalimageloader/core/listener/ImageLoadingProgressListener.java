package com.dalrito.lawyerframe.universalimageloader.core.listener;

import android.view.View;

/**
 * 图片加载进度条的监听显示
 * Listener for image loading progress.
 *
 */
public interface ImageLoadingProgressListener {

	/**
	 * 当前被下载的URL改变的时候会被回调
	 * @param imageUri 图片的URL
	 * @param view 显示图片的view，该值可能为空
	 * @param current 当前已经下载了的字节大小
	 * @param total 总字节数
	 */
	void onProgressUpdate(String imageUri, View view, int current, int total);
}
