/*
 * Shows its image clipped to a rounded rectangle. onSizeChanged rebuilds the clip path for each
 * new size, and onDraw clips the canvas to that path around the normal image drawing. Subclasses
 * can change the shape by overriding addClip.
 */
package com.dalrito.lawyerframe.view.roundedImage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角的 ImageView：图片按 8dp 的圆角裁剪后显示。
 */
public class RoundedImageView extends ImageView {

    private final Path clipPath = new Path();
    private final float radius;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 8dp corner radius is converted to pixels once, so at density 2.0 it is 16px.
        radius = 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path is reset because addClip appends to it; without the reset, the outlines from
        // earlier sizes would stay in the clip.
        clipPath.reset();
        addClip(clipPath, w, h);
    }

    /** 裁剪的形状：圆角矩形 */
    protected void addClip(Path path, int w, int h) {
        path.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
