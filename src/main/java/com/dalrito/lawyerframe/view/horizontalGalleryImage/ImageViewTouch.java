/*
 * Displays a bitmap that the user can pinch-zoom and drag. The drawn matrix is a base matrix,
 * recomputed in updateMatrix to fit and centre the whole image in the view, followed by a
 * supplementary matrix that collects pinch scaling and finger drags. After each change,
 * updateMatrix shifts the supplementary matrix so the image stays centred along any axis where it
 * is smaller than the view, and leaves no empty margin where it is larger. Replacing the drawable
 * resets the supplementary matrix.
 */
package com.dalrito.lawyerframe.view.horizontalGalleryImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放（1 到 4 倍）、放大后可拖动的 ImageView。图片先按比例完整居中显示（基础矩阵），
 * 缩放和拖动记在附加矩阵里；换图时附加矩阵清零。
 */
public class ImageViewTouch extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch matrix reused by drawMatrix for every combination of base and supplementary, so each
     * call overwrites the object returned by the previous one.
     */
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float[] values = new float[9];
                suppMatrix.getValues(values);
                float scale = values[Matrix.MSCALE_X];
                // The factor is clamped so the supplementary scale stays between 1 and MAX_SCALE.
                // At scale 3, a detector factor of 2 becomes min(4/3, 2), giving a new scale of 4;
                // at scale 1, a factor of 0.5 becomes 1.
                float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                updateMatrix();
                return true;
            }
        });
    }

    /**
     * 显示图片，缩放和位置清零（调用方都传 resetSupp 为 true）
     */
    public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
        // setImageBitmap goes through setImageDrawable below, which resets zoom and position and
        // refits the image.
        setImageBitmap(bitmap);
    }

    /**
     * 去掉图片（页面销毁时调用）
     */
    public void clear() {
        setImageDrawable(null);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // 父类构造时也会调到这里，那时矩阵还没有建好
        if (suppMatrix != null) {
            suppMatrix.reset();
            updateMatrix();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The base fit depends on the view size, so it is recomputed whenever layout runs.
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable d = getDrawable();
        // Without a drawable, a measured view or a positive intrinsic size the fit cannot be
        // computed, so the current image matrix is left as it is.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float vw = getWidth();
        float vh = getHeight();
        // Example: a 2000 by 1000 image in a 1000 by 1000 view gets scale 0.5 and is moved down
        // 250, so it sits in the middle.
        float scale = Math.min(vw / d.getIntrinsicWidth(), vh / d.getIntrinsicHeight());
        baseMatrix.setScale(scale, scale);
        baseMatrix.postTranslate((vw - d.getIntrinsicWidth() * scale) / 2, (vh - d.getIntrinsicHeight() * scale) / 2);
        RectF rect = displayRect(baseMatrix);
        // 图片比视图小的方向居中，比视图大的方向不留空边
        suppMatrix.postTranslate(fitOffset(rect.left, rect.right, vw), fitOffset(rect.top, rect.bottom, vh));
        setImageMatrix(drawMatrix(baseMatrix));
    }

    private Matrix drawMatrix(Matrix base) {
        drawMatrix.set(base);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private RectF displayRect(Matrix base) {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix(base).mapRect(rect);
        return rect;
    }

    /**
     * Returns the shift along one axis. An image 600 wide at 100..700 in a 1000 view gets 100,
     * centring it at 200..800. A wider image that starts at 50 gets -50, closing the left gap. A
     * wider image that already covers the view gets 0.
     */
    private static float fitOffset(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getDrawable() == null || getWidth() == 0) {
            return false;
        }
        RectF rect = displayRect(baseMatrix);
        // One pixel of slack keeps rounding from reporting a scrollable edge on an image that just
        // fits.
        return direction < 0 ? rect.left < -1 : rect.right > getWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // 用所有手指的中点拖动，抬起的那根手指不算
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        float x = sumX / count;
        float y = sumY / count;
        if (action == MotionEvent.ACTION_MOVE) {
            suppMatrix.postTranslate(x - lastX, y - lastY);
            updateMatrix();
        }
        // The centre is stored on every event, including touch down and a finger lifting, so the
        // next move measures from the fingers still down and the image does not jump.
        lastX = x;
        lastY = y;
        return true;
    }
}
