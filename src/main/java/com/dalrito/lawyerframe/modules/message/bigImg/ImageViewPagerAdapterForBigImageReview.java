/*
 * Supplies the pages of the full-screen pager, one ImageViewTouch for each URL in the list it is
 * given. instantiateItem inflates a page, starts a Volley load through a BigImageLoader with one
 * of its listeners, adds the page to the pager and records its image view in the inherited views
 * map. destroyItem takes pages down again. The URL list is held by reference from the caller.
 */
package com.dalrito.lawyerframe.modules.message.bigImg;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.R;
import com.android.volley.toolbox.ImageLoader;
import com.dalrito.lawyerframe.view.horizontalGalleryImage.ImagePagerAdapter;
import com.dalrito.lawyerframe.view.horizontalGalleryImage.ImageViewTouch;
import com.dalrito.lawyerframe.view.horizontalGalleryImage.ViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageViewPagerAdapterForBigImageReview extends ImagePagerAdapter {

    private static final String TAG = "ImageViewPagerAdapter";

    private Map<Integer, String> mImageAbsPathMap;

    private List<String> mImageList;

    /**
     * The last position built; the pager may build neighbouring pages ahead of time, so this is
     * not necessarily the page on screen.
     */
    private int mCurrentPos;

    private Context mContext;
    
    private BaseActivity activity;

    public ImageViewPagerAdapterForBigImageReview(Context context, List<String> imageStrings, BaseActivity activity) {
        mImageAbsPathMap = new HashMap<Integer, String>();
        mCurrentPos = 0;
        mImageList = imageStrings;
        mContext = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
    	Log.e("xxx","getCount = " + mImageList.size());
        return mImageList.size();

    }

    @Override
    public void startUpdate(View view) {
    }

    @Override
    public Object instantiateItem(View container, final int position) {

    	Log.e("xxx","getCount = " + "instantiateItem");

        mCurrentPos = position;
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_image_view_pager, null);
        ImageViewTouch imageView = (ImageViewTouch)view.findViewById(R.id.imageViewTouch);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        imageView.setFocusableInTouchMode(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        
        String picUrl = mImageList.get(position);
        // The load runs asynchronously: the listener shows the default drawable until the bitmap
        // arrives and the fail drawable on error.
        doImageRequest(picUrl, imageView, R.drawable.img_load_img_default, R.drawable.img_load_img_fail);
        ((ViewPager) container).addView(view);
        
        // Keyed by position so that destroyItem can drop the same entry.
        views.put(position, imageView);

        return view;
    }

	public void doImageRequest(String url,ImageViewTouch imageView, int default_image,
			int failed_image) {
		// The loader comes from BigImageRequestManager with the activity's request queue and
		// application context; getting a BigImageLoader back means one has been constructed, and
		// the listener's drawable decoding depends on that.
		BigImageLoader imageLoader = BigImageRequestManager.getInstance()
				.getImageLoader(activity.getRequestQueue(),
						activity.getApplicationContext());
		ImageLoader.ImageListener listener = BigImageLoader.getImageListener(imageView,
				default_image, failed_image);
		imageLoader.get(url, listener);
	}

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Pages are removed only while the pager holds more than four children; below that, a page
        // that scrolls away stays attached with its image loaded.
        if (((ViewPager) container).getChildCount() > 4) {
            ImageViewTouch imageView = (ImageViewTouch) ((View) object).findViewById(R.id.imageViewTouch);
            imageView.clear();

            ((ViewPager) container).removeView((View) object);

            views.remove(Integer.valueOf(position));
            mImageAbsPathMap.remove(position);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity check matches a page to its
        // key.
        return view == object;
    }

    @Override
    public void finishUpdate(View view) {
    }

    @Override
    public void restoreState(Parcelable p, ClassLoader c) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no pager state, and restoreState ignores whatever it is given.
        return null;
    }

    /**
     * Returns null for any position with no entry in the map.
     */
    public String getImageAbsPath(int position) {
        return mImageAbsPathMap.get(position);
    }

}
