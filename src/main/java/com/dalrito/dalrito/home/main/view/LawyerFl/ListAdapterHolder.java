/*
 * Adapts a list of LawyerFlViewEntity to RecyclerView rows. Each row shows a head image and a
 * name. Row clicks are reported through an optional listener, using the adapter position. The
 * adapter keeps the caller's list by reference, so any change to that list must be followed by a
 * notify call on this adapter.
 */
package com.dalrito.dalrito.home.main.view.LawyerFl;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.dalrito.R;

import java.util.ArrayList;

/**
 * 首页推荐律师横向列表的适配器：每项显示头像和姓名，点击时回调该项的位置。
 */
public class ListAdapterHolder extends RecyclerView.Adapter<ListAdapterHolder.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private BaseActivity baseActivity;
    /**
     * The same list object the caller passed in; getItemCount and onBindViewHolder read it
     * directly.
     */
    private ArrayList<LawyerFlViewEntity> data;
    /**
     * May be null; clicks are ignored until it is set, and it is read at click time, so it can be
     * set after rows exist.
     */
    private OnItemClickListener onItemClickListener;

    public ListAdapterHolder(BaseActivity baseActivity, ArrayList<LawyerFlViewEntity> data) {
        this.baseActivity = baseActivity;
        this.data = data;
    }

    public void SetOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attach=false gives the row the RecyclerView's layout
        // params while leaving attachment to RecyclerView.
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.item_lawyer_fl, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LawyerFlViewEntity entity = data.get(position);
        holder.nameTv.setText(entity.getName());
        // Uses the default head image while loading, on failure, and for an empty URL (see
        // imageOptions).
        baseActivity.doImageRequest(entity.getHeadURL(), holder.headIv, R.drawable.img_default_head, R.drawable.img_default_head);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * An inner, non-static class, so onClick can reach the adapter's current listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView headIv;
        TextView nameTv;

        ViewHolder(View itemView) {
            super(itemView);
            headIv = (ImageView) itemView.findViewById(R.id.lawyerHeadIv);
            nameTv = (TextView) itemView.findViewById(R.id.lawyerNameTv);
            // One click handler per row view, set once here rather than on every bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // 位置与 LawyerFlView 持有的同一列表对应
            if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
