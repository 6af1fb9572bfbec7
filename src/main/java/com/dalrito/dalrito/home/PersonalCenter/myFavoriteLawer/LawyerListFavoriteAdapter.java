/*
 * Lists the user's favourite lawyers with the same row fields as the other lawyer lists, plus a
 * cancel button on each row. Both the row and its cancel button carry the row's entity in their
 * tag. A row tap goes to the inherited requestLawyerInfo, while a cancel tap posts favorite=false
 * for that lawyer and, on success code 0, drops the entity from the shared data list and redraws.
 * Opening a lawyer's detail page is overridden to start LawyerInfoActivity for a result.
 */
package com.dalrito.dalrito.home.PersonalCenter.myFavoriteLawer;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.view.circularImage.CircularImageView;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.lawyer.AbstractLawyerListActivity;
import com.dalrito.dalrito.lawyer.LawyerInfoActivity;
import com.dalrito.dalrito.lawyer.LawyerListAdapter;
import com.dalrito.dalrito.lawyer.LawyerListItemEntity;
import com.dalrito.dalrito.login.UserDataManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LawyerListFavoriteAdapter extends LawyerListAdapter {
	AbstractLawyerListActivity baseActivity;
	
	public LawyerListFavoriteAdapter(AbstractLawyerListActivity baseActivity, int queryType) {
		super(baseActivity, queryType);
		this.baseActivity = baseActivity;
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		HolderView holderView = null;
		if (v == null) {
			holderView = new HolderView();
			v = LayoutInflater.from(baseActivity).inflate(R.layout.lawyer_favorite_list_item, null);
			holderView.outLl = (LinearLayout) v.findViewById(R.id.outLl);
			holderView.headImg = (CircularImageView) v.findViewById(R.id.headImg);
			holderView.nameTv = (TextView) v.findViewById(R.id.nameTv);
			holderView.companyTv = (TextView) v.findViewById(R.id.companyTv);
			holderView.scoreTv = (TextView) v.findViewById(R.id.scoreTv);
			holderView.expertiseTv = (TextView) v.findViewById(R.id.expertiseTv);
			holderView.serviceFrequencyTv = (TextView) v.findViewById(R.id.serviceFrequencyTv);
			holderView.cancelFavoriteTv = (TextView) v.findViewById(R.id.cancelFavoriteTv);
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
		holderView.outLl.setTag(lawyerListItemEntity);
		// The cancel button needs its own copy of the entity, since its listener only receives the
		// button view.
		holderView.cancelFavoriteTv.setTag(lawyerListItemEntity);
		holderView.outLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LawyerListItemEntity lawyerListItemEntity = (LawyerListItemEntity) v.getTag();
				requestLawyerInfo(lawyerListItemEntity);
			}
		});
		holderView.cancelFavoriteTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final LawyerListItemEntity lawyerListItemEntity = (LawyerListItemEntity) v.getTag();
				requestCancelFavorite(lawyerListItemEntity);
			}
		});
		return v;
	}
	
	/**
	 * Builds the unfavourite request from the stored user id and the entity's lawyerId, with
	 * favorite sent as the string "false".
	 */
	private void requestCancelFavorite(final LawyerListItemEntity lawyerListItemEntity) {
		String url = Protocol.FAVORITELAWYER;
		String userId = UserDataManager.getInstance().getUserId(baseActivity);
		String lawyerId = lawyerListItemEntity.getLawyerId();
		String favorite = "false";
		
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("lawyerId", lawyerId);
		map.put("favorite", favorite);
		
		// The wait dialog opened here is hidden first thing in both the response and the error
		// callback, so it closes on every outcome that reaches a callback.
		baseActivity.showWaitDialog();
		baseActivity.doRequestJson(url, map, new BaseFunctionActivity.RequestResult() {
			@Override
			public void onResponse(String response) {
				baseActivity.hideWaitDialog();
				try {
					JSONObject json = new JSONObject(response);
					JSONObject errObj = json.optJSONObject("err");
					// optInt returns 0 when "code" is missing, so a response with an err object
					// but no code counts as success.
					int code = errObj.optInt("code");
					// Any non-zero code leaves the row in place and shows no message.
					if(code == 0) {
						removeFavoriteLawyer(lawyerListItemEntity);
						baseActivity.showToast(R.string.lawyer_cancel_collected);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onErrResponse(VolleyError error, String response) {
				// On a network or server error only the dialog is closed; the row stays in the
				// list.
				baseActivity.hideWaitDialog();
			}
		});
	}
	
	/**
	 * Removes the entity by equals, first match only, then notifies the adapter so the row
	 * disappears, and finally calls the activity's updataView.
	 */
	private void removeFavoriteLawyer(LawyerListItemEntity lawyerListItemEntity) {
		data.remove(lawyerListItemEntity);
		notifyDataSetChanged();
		baseActivity.updataView();
	}

	@Override
	public void startLawyerInfoActivity() {
		// The intent carries no extras; the result comes back to the activity under request code
		// AbstractLawyerListActivity.REFLASHCODE.
		Intent intent = new Intent();
		intent.setClass(baseActivity, LawyerInfoActivity.class);
		baseActivity.startActivityForResult(intent, AbstractLawyerListActivity.REFLASHCODE);
	}
	
	private class HolderView {
		public LinearLayout outLl;
		public CircularImageView headImg;
		public TextView nameTv;
		public TextView companyTv;
		public TextView scoreTv;
		public TextView expertiseTv;
		public TextView serviceFrequencyTv;
		public TextView cancelFavoriteTv;
	}
}
