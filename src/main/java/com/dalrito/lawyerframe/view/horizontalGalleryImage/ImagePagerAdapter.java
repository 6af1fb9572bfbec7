/*
 * Abstract page source for this package's ViewPager. The pager calls startUpdate, then destroyItem
 * and instantiateItem for positions leaving or entering the window around the current item, then
 * finishUpdate. It uses isViewFromObject to find the child view of each item.
 */
package com.dalrito.lawyerframe.view.horizontalGalleryImage;

import android.os.Parcelable;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager 的适配器（以 View 为容器的写法）。views 按位置存放各页可缩放的图片，供翻页时判断图片能否再横向拖动。
 */
public abstract class ImagePagerAdapter {

    /**
     * Pages keyed by position, which ImageViewPager reads to ask the current page whether it can
     * still scroll sideways and to clear ImageViewTouch pages on destroy. If a position is missing
     * here, canScroll finds nothing for it and the pager turns the page.
     */
    protected Map<Integer, View> views = new HashMap<Integer, View>();

    public abstract int getCount();

    public abstract void startUpdate(View container);

    public abstract Object instantiateItem(View container, int position);

    public abstract void destroyItem(View container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract void finishUpdate(View container);

    public abstract void restoreState(Parcelable state, ClassLoader loader);

    public abstract Parcelable saveState();
}
