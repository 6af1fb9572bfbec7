/*
 * An ImageView with only the XML-inflation constructor, so it behaves exactly like a plain
 * ImageView.
 */
package com.dalrito.lawyerframe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 头像等图片用的 ImageView，按普通 ImageView 显示。
 */
public class MyImageView extends ImageView {

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
