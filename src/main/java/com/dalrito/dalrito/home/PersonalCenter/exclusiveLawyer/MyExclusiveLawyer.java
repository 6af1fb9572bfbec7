/*
 * Sets up the shared lawyer list screen to show the signed-in user's exclusive lawyers. Each
 * override answers a hook of AbstractLawyerListActivity: no condition area, the personal exclusive
 * title, a userId-only post to Protocol.PERSONALLAWERLIST with query type 0, pull-to-refresh and
 * load-more both on, and rows drawn by MyExclusiveLawyerAdapter.
 */
package com.dalrito.dalrito.home.PersonalCenter.exclusiveLawyer;

import com.dalrito.lawyerframe.view.title.MyTitle;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.lawyer.AbstractLawyerListActivity;
import com.dalrito.dalrito.login.UserDataManager;

import java.util.HashMap;

public class MyExclusiveLawyer extends AbstractLawyerListActivity{
	@Override
	public boolean isShowConditionFl() {
		return false;
	}
	
	@Override
	public void setSepcialMyTitle(MyTitle myTitle) {
		myTitle.setTitleName(getString(R.string.personal_my_exclusive));
	}
	
	@Override
	protected Class getThisClass() {
		return MyExclusiveLawyer.class;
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
		return Protocol.PERSONALLAWERLIST;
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
	protected MyExclusiveLawyerAdapter getListAdapter() {
		// The adapter gets the same query type this screen reports, so both sides use 0.
		return new MyExclusiveLawyerAdapter(this, getQueryType());
	}
}
