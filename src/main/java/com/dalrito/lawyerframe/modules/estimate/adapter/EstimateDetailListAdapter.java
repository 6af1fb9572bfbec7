/*
 * Shows customer replies as list rows with avatar, phone number, content, notes and service score.
 * getView binds each CustomerReply into a cached ViewHolder and sets a row click listener. That
 * listener opens EstimateDetailActivity for the reply's comment, passing the commentId with the
 * user and lawyer ids read from preferences at click time.
 */
package com.dalrito.lawyerframe.modules.estimate.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.modules.estimate.CustomerReply;
import com.dalrito.lawyerframe.modules.estimate.EstimateDetailActivity;
import com.dalrito.lawyerframe.view.roundedImage.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class EstimateDetailListAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * The empty list is replaced by the constructor argument, which may be null; getCount then
	 * reports 0.
	 */
	private List<CustomerReply> replies= new ArrayList<CustomerReply>();
	private BaseActivity baseActivity;
	
	public EstimateDetailListAdapter(Context mContext,List<CustomerReply> replies,BaseActivity baseActivity) {
		this.mContext = mContext;
		this.replies = replies;
		this.baseActivity = baseActivity;
	}

	@Override
	public int getCount() {
		return replies == null ? 0 : replies.size();
	}

	@Override
	public Object getItem(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder; 
		final CustomerReply customerReply = replies.get(position);
		
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_estimate_detail, null);
			holder.header = (RoundedImageView)convertView.findViewById(R.id.id_header);
			holder.user_name = (TextView)convertView.findViewById(R.id.id_user_name);
			holder.content = (TextView)convertView.findViewById(R.id.id_content);
			holder.estimate = (TextView)convertView.findViewById(R.id.id_estimate);
			holder.score = (TextView)convertView.findViewById(R.id.id_score);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The name line shows the reply's phone number.
		holder.user_name.setText(customerReply.getPhoneNo());
		// Content and notes that are empty after trimming show 暂无; otherwise the untrimmed text is
		// shown.
		if(TextUtils.isEmpty(customerReply.getContent().trim())){
			holder.content.setText("暂无");
		}else{
			holder.content.setText(customerReply.getContent());
		}
		if(TextUtils.isEmpty(customerReply.getNotes().trim())){
			holder.estimate.setText("暂无");
		}else{
			holder.estimate.setText(customerReply.getNotes());
		}
		
		// The service score is shown as its plain string form.
		holder.score.setText(customerReply.getServiceScore()+"");
		baseActivity.doImageRequest(customerReply.getHeadURL(), holder.header, R.drawable.img_default_head, R.drawable.img_default_head);
		// The click listener is set again on every bind, so a recycled row opens the reply it
		// currently shows.
		setOnclickListener(customerReply,convertView);
		return convertView;
	}
	
	private void setOnclickListener(final CustomerReply customerReply,
			View convertView) {
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// commentId is turned into a string by concatenation; userId and lawyerId are read
				// from preferences when the row is tapped, not when it is bound.
				String commentId = customerReply.getCommentId()+"";
				String userId = Mysharedperferences.getIinstance().getUserId(mContext);
				String lawyerId = Mysharedperferences.getIinstance().getLawyerId(mContext);
				
				Intent intent = new Intent(baseActivity,EstimateDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("commentId", commentId);
				bundle.putString("userId", userId);
				bundle.putString("lawyerId",lawyerId);
				intent.putExtras(bundle);
				baseActivity.startActivity(intent);
			} 
		});
	}

	/**
	 * Caches one row's views so that recycled rows skip findViewById.
	 */
	private class ViewHolder{
		private RoundedImageView header;
		private TextView user_name;
		private TextView content;
		private TextView estimate;
		private TextView score;
	}
	
}
