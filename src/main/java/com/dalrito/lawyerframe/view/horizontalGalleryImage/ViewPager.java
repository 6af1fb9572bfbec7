/*
 * Pages sideways through adapter items. Each page is as wide and tall as the container and is laid
 * out at position times width, so scrollX equal to currentItem times width shows the current page.
 * populate keeps items for the current position and its two neighbours, asking the adapter to
 * create missing ones and destroy the rest. A drag starts in onInterceptTouchEvent or onTouchEvent
 * and follows the finger between the first and last page. On release, a Scroller snaps to the
 * same, next or previous page, and computeScroll advances that animation.
 */
package com.dalrito.lawyerframe.view.horizontalGalleryImage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向翻页的容器：每页占满整个容器，左右拖动超过四分之一宽度就翻到相邻一页。
 * 只保留当前页和左右各一页，其余的交给适配器销毁。
 */
public class ViewPager extends ViewGroup {

    protected ImagePagerAdapter adapter;
    protected int currentItem;
    /** 已建好的页：位置 → instantiateItem 返回的对象 */
    private final SparseArray<Object> items = new SparseArray<Object>();
    private final Scroller scroller;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    /**
     * True while this view owns the horizontal drag. It is set by interception, by a move past the
     * touch slop, or by touching down during a snap animation.
     */
    private boolean dragging;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(ImagePagerAdapter adapter, int position) {
        this.adapter = adapter;
        // Clamps the position into range: with 5 items, position 7 becomes 4; with 0 items it
        // becomes 0.
        currentItem = Math.max(0, Math.min(position, adapter.getCount() - 1));
        populate();
        // Before the first layout the width is 0; onSizeChanged scrolls to the item again once the
        // size is known.
        scrollTo(currentItem * getWidth(), 0);
    }

    /**
     * 子类判断当前页能否自己横向拖动（dx 为手指横向移动的距离），能的话不翻页
     */
    protected boolean canScroll(float dx) {
        return false;
    }

    private void setCurrentItem(int position) {
        currentItem = Math.max(0, Math.min(position, adapter.getCount() - 1));
        // Animates over 300 ms from wherever the drag left the scroll to the chosen page.
        scroller.startScroll(getScrollX(), 0, currentItem * getWidth() - getScrollX(), 0, 300);
        invalidate();
        populate();
    }

    private void populate() {
        adapter.startUpdate(this);
        for (int i = items.size() - 1; i >= 0; i--) {
            int position = items.keyAt(i);
            // Example: with currentItem 5, items at 3 and 7 are released while 4, 5 and 6 stay.
            if (Math.abs(position - currentItem) > 1) {
                Object object = items.valueAt(i);
                adapter.destroyItem(this, position, object);
                // 适配器可能把页面留在容器里，留下的照旧使用
                if (viewOf(object) == null) {
                    items.removeAt(i);
                }
            }
        }
        for (int position = currentItem - 1; position <= currentItem + 1; position++) {
            if (position >= 0 && position < adapter.getCount() && items.get(position) == null) {
                items.put(position, adapter.instantiateItem(this, position));
            }
        }
        adapter.finishUpdate(this);
        requestLayout();
    }

    /**
     * Finds an item's child by asking the adapter, since instantiateItem may return something
     * other than the view itself.
     */
    private View viewOf(Object object) {
        for (int i = 0; i < getChildCount(); i++) {
            if (adapter.isViewFromObject(getChildAt(i), object)) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < items.size(); i++) {
            View view = viewOf(items.valueAt(i));
            if (view != null) {
                int left = items.keyAt(i) * width;
                // Pages are placed end to end in content coordinates; for example, position 2 in a
                // 1000-wide pager spans 2000..3000, and scrolling moves between them.
                view.layout(left, 0, left + width, b - t);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A pending snap would end at an offset based on the old width, so it is stopped and the
        // current page is shown directly.
        scroller.abortAnimation();
        scrollTo(currentItem * w, 0);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Touching during a snap animation catches the page: the animation stops and the
                // drag continues from that point.
                dragging = !scroller.isFinished();
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Takes over only for a single finger that moves past the slop, more sideways than
                // up or down, and only when the current page cannot scroll that way itself;
                // otherwise the child keeps the events.
                if (!dragging && ev.getPointerCount() == 1 && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY) && !canScroll(dx)) {
                    dragging = true;
                    lastX = ev.getX();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Scrolling is clamped between the first page (0) and the last page's offset.
                    // lastX minus x is used because moving the finger right scrolls the content
                    // left.
                    int max = Math.max(0, (adapter.getCount() - 1) * getWidth());
                    scrollTo((int) Math.max(0, Math.min(max, getScrollX() + lastX - ev.getX())), 0);
                }
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Example: width 1000, currentItem 2 and scrollX 2300 give an offset of 300,
                    // more than 250, so the next page is chosen; at 2200 it snaps back to page 2.
                    int offset = getScrollX() - currentItem * getWidth();
                    int target = currentItem;
                    if (offset > getWidth() / 4) {
                        target++;
                    } else if (offset < -getWidth() / 4) {
                        target--;
                    }
                    dragging = false;
                    // setCurrentItem clamps the target, so a drag past the first or last page
                    // snaps back.
                    setCurrentItem(target);
                }
                break;
        }
        return true;
    }
}
