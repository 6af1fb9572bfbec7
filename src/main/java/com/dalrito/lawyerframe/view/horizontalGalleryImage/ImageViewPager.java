/*
 * Extends the page container so a zoomed image gets horizontal drags first. canScroll looks up the
 * current page by position in the adapter's views map and asks whether it can still move toward
 * the drag; only when it cannot does the pager start turning pages. Every touch event is also fed
 * to a GestureDetector, which reports confirmed single taps to the registered listener.
 */
package com.dalrito.lawyerframe.view.horizontalGalleryImage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 看大图用的翻页容器：当前图片放大后可以横向拖动时先拖图片，拖到边上才翻页；单击通知 SingleTapConfirmed。
 */
public class ImageViewPager extends ViewPager {

    public interface SingleTapConfirmed {
        void onSingleTapConfirmed();
    }

    private SingleTapConfirmed singleTapConfirmed;
    private final GestureDetector gestureDetector;

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapConfirmed != null) {
                    singleTapConfirmed.onSingleTapConfirmed();
                }
                return true;
            }
        });
    }

    public void setSingleTapConfirmed(SingleTapConfirmed singleTapConfirmed) {
        this.singleTapConfirmed = singleTapConfirmed;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event before any child handles it, so a tap is reported even when
        // an ImageViewTouch page consumes it.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean canScroll(float dx) {
        View view = adapter == null ? null : adapter.views.get(currentItem);
        // A finger moving right (dx > 0) would reveal the image's left side, so direction -1 is
        // checked; a finger moving left checks direction 1.
        return view != null && view.canScrollHorizontally(dx > 0 ? -1 : 1);
    }

    /**
     * 页面关闭时调用：释放各页的图片并移除所有页
     */
    public void onDestroy() {
        if (adapter != null) {
            for (View view : adapter.views.values()) {
                if (view instanceof ImageViewTouch) {
                    ((ImageViewTouch) view).clear();
                }
            }
        }
        removeAllViews();
    }
}
