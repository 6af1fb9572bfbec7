/*
 * Shows a full-screen, swipeable gallery of image URLs, opened at a given index. It expects an
 * Intent whose extras carry "picUrls" and "position", as AdapterConversationList sends them. init
 * reads both and wires a single tap to close the screen. setTouchImageAdapter then hands the list
 * to an ImageViewPagerAdapterForBigImageReview on the pager.
 */
package com.dalrito.lawyerframe.modules.message.bigImg;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.view.horizontalGalleryImage.ImageViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *  用于查看大图
 *
 */
public class BigImageViewActivity extends BaseActivity {

	private ArrayList<String> picUrls = new ArrayList<String>();
	private List<String> mPicInfos = new ArrayList<String>();
	private ImageViewPager imageViewPager;
	private ImageViewPagerAdapterForBigImageReview mImagePagerAdapter;
    private int mPosition = 0;



    @Override
	protected void onCreate(Bundle savedInstanceState) {
        // The title must be removed before setContentView, since Android rejects window feature
        // requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_big_image_view);
    	init();

	}

	private void init() {
		
		Intent intent = getIntent();
        // getExtras returns null when no extras were sent, so starting this activity without them
        // throws here.
        Bundle bundle = intent.getExtras();
        // A missing "position" reads as 0, the first image.
        mPosition = bundle.getInt("position");
        picUrls = bundle.getStringArrayList("picUrls");
        imageViewPager = (ImageViewPager) findViewById(R.id.imageViewPager);
        imageViewPager.setSingleTapConfirmed(new ImageViewPager.SingleTapConfirmed() {
            @Override
            public void onSingleTapConfirmed() {
            	closeActivity(BigImageViewActivity.this.getClass().getName());
            }
        });
        setTouchImageAdapter();

    }


    private void setTouchImageAdapter() {
        // Without a URL list no adapter is attached and the pager stays empty.
        if (picUrls != null) {
            mPicInfos = picUrls;
            mImagePagerAdapter = new ImageViewPagerAdapterForBigImageReview(
                    getApplicationContext(), mPicInfos, this);
            imageViewPager.setAdapter(mImagePagerAdapter, mPosition);
        }
    }



	@Override
    protected void onDestroy() {
        // The pager is null if onCreate never got as far as the lookup, hence the check.
        if (imageViewPager != null) {
            imageViewPager.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}
