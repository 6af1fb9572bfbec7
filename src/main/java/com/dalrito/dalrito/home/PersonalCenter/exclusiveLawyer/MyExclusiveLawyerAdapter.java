/*
 * Draws each LawyerListItemEntity of the inherited data list into a myexclusive_lawyer_item row,
 * reusing recycled rows through a HolderView kept in the row's tag. Besides the shared lawyer
 * fields it shows the remaining service time in days. A tap on the row hands that row's entity to
 * the inherited requestLawyerInfo.
 */
package com.dalrito.dalrito.home.PersonalCenter.exclusiveLawyer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.view.circularImage.CircularImageView;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.lawyer.AbstractLawyerListActivity;
import com.dalrito.dalrito.lawyer.LawyerListAdapter;
import com.dalrito.dalrito.lawyer.LawyerListItemEntity;

public class MyExclusiveLawyerAdapter extends LawyerListAdapter {
	/**
	 * Kept as the list activity type rather than a plain Context, because each row needs its
	 * doImageRequest call and its resources.
	 */
	AbstractLawyerListActivity baseActivity;
	public MyExclusiveLawyerAdapter(AbstractLawyerListActivity baseActivity, int queryType) {
		super(baseActivity, queryType);
		this.baseActivity = baseActivity;
	}
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		HolderView holderView = null;
		// A new row is inflated and its views looked up only when no recycled view is passed in;
		// otherwise the holder stored in the tag below is reused.
		if (v == null) {
			holderView = new HolderView();
			v = LayoutInflater.from(baseActivity).inflate(R.layout.myexclusive_lawyer_item, null);
			holderView.outLl = (LinearLayout) v.findViewById(R.id.outLl);
			holderView.headImg = (CircularImageView) v.findViewById(R.id.headImg);
			holderView.nameTv = (TextView) v.findViewById(R.id.nameTv);
			holderView.companyTv = (TextView) v.findViewById(R.id.companyTv);
			holderView.scoreTv = (TextView) v.findViewById(R.id.scoreTv);
			holderView.expertiseTv = (TextView) v.findViewById(R.id.expertiseTv);
			holderView.serviceFrequencyTv = (TextView) v.findViewById(R.id.serviceFrequencyTv);
			holderView.left_time = (TextView) v.findViewById(R.id.left_time);
		} else {
			holderView = (HolderView) v.getTag();
		}
		v.setTag(holderView);
		
		LawyerListItemEntity lawyerListItemEntity = data.get(position);
		baseActivity.doImageRequest(lawyerListItemEntity.getHeadUrl(), holderView.headImg, R.drawable.my_head_default, R.drawable.my_head_default);
		holderView.nameTv.setText(lawyerListItemEntity.getName());
		holderView.companyTv.setText(lawyerListItemEntity.getCompanyName());
		holderView.scoreTv.setText(lawyerListItemEntity.getScore());
		holderView.expertiseTv.setText(lawyerListItemEntity.getExpertise());
		holderView.serviceFrequencyTv.setText(lawyerListItemEntity.getServiceFrequency());
		// The entity rides on the row's tag, so the click listener reads the entity bound by the
		// latest getView call for this view.
		holderView.outLl.setTag(lawyerListItemEntity);
		// The exact string "0" shows the expired text, in grey, instead of a day count.
		if (lawyerListItemEntity.getLeft_time().equals("0")){
			holderView.left_time.setTextColor(baseActivity.getResources().getColor(R.color.c_999999));
			holderView.left_time.setText("已到期");
		} else {
			// Any other value is parsed as a whole number of days: 1 to 3 show in red, so "2"
			// gives a red "2 天", while "4" or "-1" stays grey. A value that is not an integer
			// makes parseInt throw NumberFormatException.
			if ((Integer.parseInt(lawyerListItemEntity.getLeft_time()) < 4)&&(Integer.parseInt(lawyerListItemEntity.getLeft_time()) > 0)) {
				holderView.left_time.setTextColor(baseActivity.getResources().getColor(R.color.c_FF0000));
			} else {
				holderView.left_time.setTextColor(baseActivity.getResources().getColor(R.color.c_999999));
			}
			holderView.left_time.setText(lawyerListItemEntity.getLeft_time() + " 天");
		}

		holderView.outLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LawyerListItemEntity lawyerListItemEntity = (LawyerListItemEntity) v.getTag();
				requestLawyerInfo(lawyerListItemEntity);
			}
		});
		return v;
	}

	private class HolderView {
		public LinearLayout outLl;
		public CircularImageView headImg;
		public TextView nameTv;
		public TextView companyTv;
		public TextView scoreTv;
		public TextView expertiseTv;
		public TextView serviceFrequencyTv;
		public TextView left_time;
	}
}
