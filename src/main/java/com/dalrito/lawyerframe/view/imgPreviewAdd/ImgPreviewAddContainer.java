/*
 * A single horizontal row of image tiles with a trailing add tile, capped at three images. The
 * host edits the bitmap list returned by getmPics, then calls notifyDataChange, which compares the
 * list against a private snapshot, mClonePics, to decide whether one tile was added or removed.
 * After that it refreshes the snapshot and imgNum. Every tile's add, preview and delete clicks are
 * forwarded to ImgPreviewClickInterface, but add clicks are forwarded only while fewer than three
 * images are shown.
 */
package com.dalrito.lawyerframe.view.imgPreviewAdd;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dalrito.lawyerframe.MyUtils;

import java.util.ArrayList;

/**
 * 图片预览与添加按钮的容器
 */
public class ImgPreviewAddContainer extends ViewGroup {
    private ArrayList<View> viewList;
    //图片列表
    private ArrayList<Bitmap> mPics = new ArrayList<Bitmap>();
    /**
     * Snapshot of mPics taken at the last notifyDataChange; comparing sizes against it tells an
     * add from a delete.
     */
    private ArrayList<Bitmap> mClonePics = new ArrayList<>();
    /**
     * 图片数目
     */
    private int imgNum = 0;
    /**
     * 图片横向间距
     */
    private int marginLR;
    /**
     * 图片竖向间距
     */
    private int marginTB;
    private Context mContext;
    //图片点击接口
    private ImgPreviewClickInterface imgPreviewClickInterface;

    /**
     * Both gaps are 6dp, converted to pixels once here and used by both measuring and layout.
     */
    public ImgPreviewAddContainer(Context context, AttributeSet attrs, ImgPreviewClickInterface imgPreviewClickInterface) {
        super(context, attrs);
        mContext = context;
        marginLR = MyUtils.dipToPx(mContext, 6);
        marginTB = MyUtils.dipToPx(mContext, 6);
        this.imgPreviewClickInterface = imgPreviewClickInterface;
        init();
    }

    public ImgPreviewAddContainer(Context context, ImgPreviewClickInterface imgPreviewClickInterface) {
        this(context, null, imgPreviewClickInterface);
    }

    /**
     * 测量所有的childView
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is taken from the first child only, so all tiles are assumed to match it; the
        // incoming spec modes are not used for the result. For example, with 100px tiles and 6px
        // gaps the width is 3*100+4*6=324 and the height is 6+100+6=112.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        final int cCount = getChildCount();
        if (cCount > 0) {
            View childView = getChildAt(0);
            int cWidth = childView.getMeasuredWidth();
            int cHeight = childView.getMeasuredHeight();
            width += (cWidth * 3 + 4 * marginLR);
            height += marginTB + cHeight + marginTB;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            final View childView = getChildAt(i);
            int cWidth = childView.getMeasuredWidth();
            int cHeight = childView.getMeasuredHeight();
            // Tile i starts at one gap plus i steps of (gap + tile width); with 100px tiles and
            // 6px gaps the tiles span 6-106, 112-212 and 218-318, ending one gap before the
            // measured width of 324.
            int cl = marginLR + ((marginLR + cWidth) * i);
            int ct = marginTB;
            int cr = marginLR + cWidth + ((marginLR + cWidth) * i);
            int cb = marginTB + cHeight;
            childView.layout(cl, ct, cr, cb);
        }

    }

    /**
     * 初始化，用于初始化UI
     */
    private void init() {
        viewList = new ArrayList<View>();
        // mPics starts as an empty list, so on construction this yields 0 and the row begins with
        // only the add tile.
        if (mPics == null) {
            imgNum = 0;
        } else {
            imgNum = mPics.size();
        }
        PreviewAndAddItem previewAndAddItem = addADDImg();
        addView(previewAndAddItem);
    }

    /**
     * A private overload taking a tile, not View's listener setter; it wires all three of the
     * tile's roles to the interface.
     */
    private void setOnClickListener(PreviewAndAddItem view) {
        view.setAddListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (judgeCanBeAdd()) {
                    if (imgPreviewClickInterface != null) {
                        imgPreviewClickInterface.onAddClick(view);
                    }
                }
            }
        });
        view.setDeleteListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imgPreviewClickInterface != null) {
                    imgPreviewClickInterface.onDeleteClick(view);
                }
            }
        });
        view.setPreviewListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imgPreviewClickInterface != null) {
                    imgPreviewClickInterface.onPreviewClick(view);
                }
            }
        });
    }

    /**
     * The delete button's tag holds the same Bitmap, so the host can tell which picture to remove
     * from the view passed to onDeleteClick.
     */
    private PreviewAndAddItem addPreviewImg(int n) {
        PreviewAndAddItem previewAndAddItem = new PreviewAndAddItem(mContext, null);
        previewAndAddItem.setState(PreviewAndAddItem.IMG_STATE_PREVIEW);
        previewAndAddItem.setPreviewImg(mPics.get(n));
        previewAndAddItem.setDeleteButtonTag(mPics.get(n));
        setOnClickListener(previewAndAddItem);
        return previewAndAddItem;
    }

    /**
     * 添加addImg按钮
     */
    private PreviewAndAddItem addADDImg() {
        PreviewAndAddItem previewAndAddItem = new PreviewAndAddItem(mContext, null);
        previewAndAddItem.setState(PreviewAndAddItem.IMG_STATE_ADD);
        setOnClickListener(previewAndAddItem);
        return previewAndAddItem;
    }

    /**
     * 是否能够添加图片
     */
    private boolean judgeCanBeAdd() {
        return imgNum < 3;
    }


    /**
     * 当改变数据源的时候，要改变重绘
     */
    public void notifyDataChange() {

        if (mPics.size() > mClonePics.size()) {
            // Assumes the new picture was appended, so the next index imgNum is the new one.
            PreviewAndAddItem previewAndAddItem = addPreviewImg(imgNum);//如果imgNun =3，则会有问题
            PreviewAndAddItem addItem = addADDImg();
            //add操作
            if (imgNum == 2) {//如果目前已经是两个了，现在要变成三个
                // With two images the children are preview, preview, add; the add tile at index 2
                // is swapped for the third preview and no add tile is re-added, since the row is
                // then full.
                removeViewAt(2);
                addView(previewAndAddItem);
                previewAndAddItem.setPreviewImg(mPics.get(mPics.size() - 1));
            } else {
                // Otherwise the child at index imgNum is the add tile; for example, with one
                // image, [p0, add] becomes [p0, p1, add].
                removeViewAt(imgNum);
                addView(previewAndAddItem);
                addView(addItem);
            }

        } else if (mPics.size() < mClonePics.size()) {
            //delete操作
            int deletePostion = findTheDeletePosition();
            // Previews come before the add tile, so the snapshot index of the removed picture is
            // also its child index.
            removeViewAt(deletePostion);
            if (imgNum == 3) {//只有相等的时候，末尾才会没有add图片
                PreviewAndAddItem previewAndAddItem = addADDImg();
                addView(previewAndAddItem);
            }
        }

        // ArrayList.clone makes a shallow copy, so the snapshot shares Bitmap objects with mPics;
        // later edits to mPics can then be detected.
        if (mPics != null) {
            mClonePics.clear();
            mClonePics = (ArrayList<Bitmap>) mPics.clone();
        }
        imgNum = mClonePics.size();
    }

    /**
     * Returns the first snapshot index whose bitmap is no longer in mPics (matched with equals),
     * or -1 if none is missing.
     */
    private int findTheDeletePosition() {
        int i;
        for (i = 0; i < mClonePics.size(); i++) {
            if (!mPics.contains(mClonePics.get(i))) {
                return i;
            }
        }
        return -1;
    }

    public ArrayList<Bitmap> getmPics() {
        return mPics;
    }

    /**
     * Replaces the list reference only; views and the snapshot are untouched until
     * notifyDataChange.
     */
    public void setmPics(ArrayList<Bitmap> mPics) {
        this.mPics = mPics;
    }

    /**
     * Recycles every bitmap in both lists; recycled bitmaps can no longer be drawn.
     */
    public void clearBitmap(){
        if (mPics != null){
            for (int i=0;i<mPics.size();i++){
                mPics.get(i).recycle();
            }
            System.gc();
        }
        if(mClonePics != null){
            for (int i = 0;i<mClonePics.size();i++){
                mClonePics.get(i).recycle();
            }
            System.gc();
        }
    }
}
