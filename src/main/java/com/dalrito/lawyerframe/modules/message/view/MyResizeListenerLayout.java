/*
 * Reports the soft keyboard opening or closing to a single registered listener. On every measure
 * pass it compares the height offered by the parent with the height measured on the previous pass.
 */
package com.dalrito.lawyerframe.modules.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyResizeListenerLayout extends RelativeLayout {

	public MyResizeListenerLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyResizeListenerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyResizeListenerLayout(Context context) {
		super(context);
	}

	/**
	 * Only one listener is kept; while it is null, onMeasure skips the height comparison.
	 */
	private OnSoftKeyboardListener onSoftKeyboardListener;

	public void setOnSoftKeyboardListener(
			OnSoftKeyboardListener onSoftKeyboardListener) {
		this.onSoftKeyboardListener = onSoftKeyboardListener;
	}

	public interface OnSoftKeyboardListener {

		public void onSoftKeyboardOpen();

		public void onSoftKeyboardClose();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This runs before super.onMeasure, so getMeasuredHeight still holds the last pass's
		// height. For example, 1200 offered against 1800 measured reports open. Any equal or
		// larger height reports close, including the first pass, where the old height is 0.
		if (onSoftKeyboardListener != null) {
			final int newSpec = MeasureSpec.getSize(heightMeasureSpec);
			final int oldSpec = getMeasuredHeight();
			if (newSpec < oldSpec) {
				onSoftKeyboardListener.onSoftKeyboardOpen();
			} else {
				onSoftKeyboardListener.onSoftKeyboardClose();
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
