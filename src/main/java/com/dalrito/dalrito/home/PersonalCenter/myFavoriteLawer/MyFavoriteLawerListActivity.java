/*
 * Sets up the shared lawyer list screen for the user's favourite lawyers: no condition area, the
 * collection title with a back button, a userId-only post to Protocol.FAVORITELAWYERLIST with
 * query type 0, and pull-to-refresh and load-more both on. Rows come from
 * LawyerListFavoriteAdapter, whose cancel action removes rows locally.
 */
package com.dalrito.dalrito.home.PersonalCenter.myFavoriteLawer;

import android.view.View;

import com.dalrito.lawyerframe.view.title.MyTitle;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.lawyer.AbstractLawyerListActivity;
import com.dalrito.dalrito.lawyer.LawyerListAdapter;
import com.dalrito.dalrito.login.UserDataManager;

import java.util.HashMap;

public class MyFavoriteLawerListActivity extends AbstractLawyerListActivity{
	@Override
	public boolean isShowConditionFl() {
		return false;
	}

	//初始化标题栏
	@Override
	public void setSepcialMyTitle(MyTitle myTitle) {
		myTitle.setTitleName(getString(R.string.collection_lawyer));
		// The back button closes this screen through closeActivity, keyed by this class's fully
		// qualified name.
		myTitle.setBackButton(-1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity(MyFavoriteLawerListActivity.class.getName());
			}
		});
	}
	
	@Override
	protected Class getThisClass() {
		return MyFavoriteLawerListActivity.class;
	}
	
	@Override
	protected HashMap<String, String> getPostParameter() {
		HashMap<String, String> map = new HashMap<String, String>();
		String userId = UserDataManager.getInstance().getUserId(this);
		map.put("userId", userId);
		return map;
	}
	
	@Override
	protected int getQueryType() {
		return 0;
	}
	
	@Override
	protected String getRequestUrl() {
		return Protocol.FAVORITELAWYERLIST;
	}

	/**
	 * 是否需要下拉刷新
	 * @return
	 */
	@Override
	protected boolean isNeedReflash() {
		return true;
	}

	/**
	 * 是否需要上拉加载更多
	 * @return
	 */
	@Override
	protected boolean isNeedLoadMore() {
		return true;
	}

	
	@Override
	protected LawyerListAdapter getListAdapter() {
		// Passing this activity lets the adapter show dialogs and toasts and start the lawyer
		// detail page for a result.
		return new LawyerListFavoriteAdapter(this, getQueryType());
	}
}
