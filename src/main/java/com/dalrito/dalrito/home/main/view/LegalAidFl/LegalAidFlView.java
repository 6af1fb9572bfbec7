/*
 * Shows legal aid items as a looping image carousel that advances on its own. For two or more
 * entries, the page list holds a copy of the last entry, then every entry, then a copy of the
 * first entry. The pager starts on index 1, and when a copy page is selected a delayed handler
 * message jumps it to the matching real page. Handler message 1 ticks once a second, and after
 * three ticks the pager moves on one page. Any page change resets the tick count and rebuilds the
 * indicator dots. updateView must run first, because it sets the BaseActivity that data loading
 * and image requests need.
 */
package com.dalrito.dalrito.home.main.view.LegalAidFl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.home.main.MainPageData;

import java.util.ArrayList;

/**
 * 法律援助轮播图
 */
public class LegalAidFlView extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager pager = null;
    private LinearLayout indicatorLl;
    private Context context;
    private BaseActivity baseActivity;
    /**
     * This counts one-second ticks since the last page change and is reset in onPageSelected.
     */
    private int count = 0;//图片停留的秒数
    /**
     * Each tick is posted 1000 ms apart, so a page stays up about 3 seconds.
     */
    private final static int COUNTDOWN = 3;//图片停留多少秒后切换

    private ArrayList<LegalAidFlEntity> legalAidFlEntities = null;
    /**
     * For n entries with n > 1, the size is n+2; for example, entries a, b, c give [c, a, b, c,
     * a]. One entry gives size 1, and null or empty data gives size 0.
     */
    ArrayList<View> viewContainter;

    public LegalAidFlView(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    /**
     * 视图初始化
     */
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.legal_aid_fl, this);
        pager = (ViewPager) view.findViewById(R.id.viewpager);
        indicatorLl = (LinearLayout) view.findViewById(R.id.indicatorLl);
    }

    /**
     * 视图更新
     */
    public void updateView(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        getViewContainter();
        pager.setAdapter(new MyPagerAdapter());
        pager.setOnPageChangeListener(this);
        // Index 1 is the first real entry when there are two or more entries. The dot index is the
        // page index minus one, so dot 0 matches here.
        pager.setCurrentItem(1, false);
        updateIndicatorLl(0);
//        图片自动跳转
        autoScroll();
    }

    private void getViewContainter() {
        viewContainter = new ArrayList<View>();
        ArrayList<LegalAidFlEntity> legalAidFlEntities = MainPageData.getInstance().getLegalAidData(baseActivity);
        if (legalAidFlEntities == null || legalAidFlEntities.size() == 0) {
            // With no data the container stays empty, so the adapter reports zero pages.
            return;
        }
        if (legalAidFlEntities.size() == 1) {
            LegalAidFlEntity lafe = legalAidFlEntities.get(0);
            viewContainter.add(getViewIntem(lafe));
        } else {
            LegalAidFlEntity lafe = legalAidFlEntities.get(legalAidFlEntities.size() - 1);
//        添加最后一张图进入容器
            viewContainter.add(getViewIntem(lafe));
//      添加图片容器
            for (int i = 0; i < legalAidFlEntities.size(); i++) {
                LegalAidFlEntity entity = legalAidFlEntities.get(i);
                viewContainter.add(getViewIntem(entity));
            }
//        添加第一张图进入容器
            LegalAidFlEntity first = legalAidFlEntities.get(0);
            viewContainter.add(getViewIntem(first));
        }
    }

    /**
     * 创建viewpager里的单张图片视图
     *
     * @param lafe
     * @return
     */
    private View getViewIntem(LegalAidFlEntity lafe) {
        // The item is inflated with no parent and is attached later by instantiateItem.
        View itemView = LayoutInflater.from(context).inflate(R.layout.legal_aid_fl_item, null);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.image);

        baseActivity.doImageRequest(lafe.getPicURL(), imageView, R.drawable.focus_default, R.drawable.focus_default);
        // The entity is kept as the view's tag so the click handler can read it. The first and
        // last copies carry the same entities as the real pages, so tapping a copy opens the same
        // details.
        itemView.setTag(lafe);
        itemView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LegalAidFlEntity legalAidFlEntity = (LegalAidFlEntity) v.getTag();
                MyUtils.log(LegalAidFlView.class, "法律援助 =" + legalAidFlEntity.getAdId());
                startLegalAidDetailActivity(legalAidFlEntity);
            }

        });
        return itemView;
    }

    /**
     * 更新焦点
     *
     * @param selectId
     */
    private void updateIndicatorLl(int selectId) {
        indicatorLl.removeAllViews();
        ArrayList<LegalAidFlEntity> legalAidFlEntities = MainPageData.getInstance().getLegalAidData(baseActivity);
        // Null data or a single entry gets no dots; an empty list loops zero times and also leaves
        // no dots.
        if (legalAidFlEntities == null || legalAidFlEntities.size() == 1) {
            return;
        } else {
            for (int i = 0; i < legalAidFlEntities.size(); i++) {
                ImageView imageView = new ImageView(context);
                // selectId is the page index minus one, so on a copy page it is -1 or n and no dot
                // is lit until the jump back. For example, with n=3, page 4 gives selectId 3.
                if (i == selectId) {
                    imageView.setImageResource(R.drawable.focus_point_select);
                } else {
                    imageView.setImageResource(R.drawable.focus_point_default);
                }
                imageView.setPadding(5, 5, 5, 5);

                indicatorLl.addView(imageView);
            }
        }

    }

    @Override
    public void onPageScrolled(int pageNum, float percent, int offset) {
    }

    @Override
    public void onPageSelected(int pageNum) {
//      首尾两页是循环用的副本，延时跳回对应的真实页
        if (viewContainter.size() > 1) {
            if (pageNum < 1) {
                myHandler.sendEmptyMessageDelayed(3, 200);
            } else if (pageNum > viewContainter.size() - 2) {
                myHandler.sendEmptyMessageDelayed(2, 200);
            }
        }
        // Both manual swipes and automatic moves restart the countdown here.
        count = 0;
        updateIndicatorLl(pageNum - 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewContainter.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Positions index straight into the container, so each page view is reused and never
            // rebuilt.
            container.removeView(viewContainter.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewContainter.get(position));
            return viewContainter.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so comparing by identity is
            // enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

    }

    /**
     * 延时
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://图片自动跳转
                    // Each tick re-posts the next tick through autoScroll, which keeps a single
                    // once-a-second chain running. The page change resets count to 0.
                    count++;
                    if (COUNTDOWN == count) {
                        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                    }
                    autoScroll();
                    break;
                case 2://跳转到第一张图
                    pager.setCurrentItem(1, false);
                    break;
                case 3://跳转到最后一张图
                    // size-2 is the last real page; for example, a size of 5 gives index 3.
                    int id = viewContainter.size() - 2;
                    pager.setCurrentItem(id, false);
                    break;
            }
        }

    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Shown again: the automatic scrolling goes on.
        if (baseActivity != null && !myHandler.hasMessages(1)) {
            autoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Not shown: the ticks stop, so the handler no longer holds this view and its activity.
        myHandler.removeMessages(1);
    }

    /**
     * 自动滚动
     */
    private void autoScroll() {
        // The data is read again on every tick, and only null data or a single entry ends the
        // chain.
        legalAidFlEntities = MainPageData.getInstance().getLegalAidData(baseActivity);
        if (legalAidFlEntities == null || legalAidFlEntities.size() == 1) {
            return;
        } else {
            myHandler.sendEmptyMessageDelayed(1, 1000);
        }

    }

    /**
     * 跳入详细内容
     */

    private void startLegalAidDetailActivity(LegalAidFlEntity legalAidFlEntity) {
        Intent intent = new Intent();
        // The view's own context starts the activity, and the entity goes in under
        // "legalAidFlEntity", the key LegalAidDetailActivity reads.
        intent.setClass(context, LegalAidDetailActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("legalAidFlEntity", legalAidFlEntity);
        intent.putExtras(b);
        context.startActivity(intent);
    }
}
