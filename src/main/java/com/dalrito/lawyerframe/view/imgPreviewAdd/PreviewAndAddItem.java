/*
 * One tile inflated from a layout holding an add button, a delete button and a rounded preview
 * image. setState switches visibility so the same tile acts either as an add button or as a
 * preview with a delete button. The tile listens to all three children itself and sends each
 * click, by view id, to the listener set for that role. The clicked child is passed on, so a
 * delete listener receives the delete button along with its tag.
 */
package com.dalrito.lawyerframe.view.imgPreviewAdd;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.view.roundedImage.RoundedImageView;

/**
 * 预览图片、删除按钮与添加按钮的控件
 */
public class PreviewAndAddItem extends RelativeLayout implements View.OnClickListener{
    public static final int IMG_STATE_PREVIEW = 0;
    public static final int IMG_STATE_ADD = 1;
    private ImageView add, delete;
    private RoundedImageView preview;
    private View mView;
    private Context mContext;
    private OnClickListener onAddClickListener,onPreviewClickListener,onDeleteClickListener;

    public PreviewAndAddItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PreviewAndAddItem(Context context) {
        this(context, null);
    }

    private void init() {
        // With attachToRoot true, inflate returns this tile as the root, so mView is the tile
        // itself.
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_preview_add_item, this,true);
        add = (ImageView) mView.findViewById(R.id.id_add);
        delete = (ImageView) mView.findViewById(R.id.id_delete);
        preview = (RoundedImageView) mView.findViewById(R.id.id_preview);
        delete.setOnClickListener(this);
        add.setOnClickListener(this);
        preview.setOnClickListener(this);
    }

    public void setPreviewImg(Bitmap bitmap) {
        Log.e("bitmap is null? ",""+(bitmap==null));
        // Requires a non-null bitmap, since toString is called on it before it is shown.
        Log.e("bitmap :",bitmap.toString());
        preview.setImageBitmap(bitmap);
    }

    public void setState(int state) {
        // Any value other than IMG_STATE_ADD is treated as preview state.
        if (state == IMG_STATE_ADD) {
            preview.setVisibility(GONE);
            delete.setVisibility(GONE);
            add.setVisibility(VISIBLE);
        } else {
            preview.setVisibility(VISIBLE);
            delete.setVisibility(VISIBLE);
            add.setVisibility(GONE);
        }
    }
    public void setAddListener(OnClickListener onClickListener){
        // Null is ignored, so a listener that has been set cannot be cleared by passing null.
        if (onClickListener!=null){
            onAddClickListener = onClickListener;
        }
    }
    public void setPreviewListener(OnClickListener onClickListener){
        if (onClickListener != null){
            onPreviewClickListener = onClickListener;
        }
    }
    public void setDeleteListener(OnClickListener onClickListener){
        if (onClickListener != null){
            onDeleteClickListener = onClickListener;
        }
    }
    /**
     * Requires a non-null object, as it is logged through toString; the tag stays on the delete
     * button for getDeleteButtonTag.
     */
    public void setDeleteButtonTag(Object object){
        Log.e("bitmap",object.toString());
        delete.setTag(object);
    }
    public Object getDeleteButtonTag(){
        return delete.getTag();
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by child id, because this one listener is attached to all three children.
        int id = view.getId();
        if (id == R.id.id_add) {
            if (onAddClickListener != null){
                onAddClickListener.onClick(view);
            }
        } else if (id == R.id.id_preview) {
            if (onPreviewClickListener != null){
                onPreviewClickListener.onClick(view);
            }
        } else if (id == R.id.id_delete) {
            if (onDeleteClickListener != null){
                onDeleteClickListener.onClick(view);
            }
        }
    }
}
