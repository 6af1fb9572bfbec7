/*
 * Clips a RoundedImageView to a circle through the addClip hook. The circle is centred in the view
 * with a radius of half the shorter side, so a 200 by 100 view gets a circle of radius 50 at (100,
 * 50).
 */
package com.dalrito.lawyerframe.view.circularImage;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

import com.dalrito.lawyerframe.view.roundedImage.RoundedImageView;

/**
 * 圆形的 ImageView：图片裁成以视图中心为圆心、短边为直径的圆后显示。
 */
public class CircularImageView extends RoundedImageView {

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addClip(Path path, int w, int h) {
        path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }
}
