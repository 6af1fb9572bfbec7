/*
 * Shows the paged list of invited friends, starting from the list InviteActivity already loaded
 * into InviteCodeManager. Pull-to-refresh reloads page 1 and load-more asks for the next page.
 * Each response is parsed with the manager's analysis2List and hasMore and merged into myData,
 * which the adapter displays. The page field is shared between the listeners, which change it
 * before a request, and the callbacks, which read it to decide whether to clear the list or append
 * to it.
 */
package com.dalrito.dalrito.home.PersonalCenter.Invite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.view.pullview.IPullView;
import com.dalrito.lawyerframe.view.pullview.OnLoadMoreListener;
import com.dalrito.lawyerframe.view.pullview.OnRefreshListener;
import com.dalrito.lawyerframe.view.pullview.PullListView;
import com.dalrito.lawyerframe.view.title.MyTitle;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.login.UserDataManager;

import java.util.List;

public class InviteListActivtity extends BaseActivity {
    private MyTitle myTitle;
    private List<InviteCodeManager.InviteHistoryEntity.InviteeListEntity> myData;
    private MyListViewAdapter myListViewAdapter;
    private PullListView mListView;
    /**
     * Number of the last page requested; it starts at 1 because the manager's list already holds
     * page 1 of size 20.
     */
    private int page = 1;
    private int pageSize = 20;
    private FrameLayout emptyFl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitelist);
        setMyTitle();
        initPullList();
    }
    private void initPullList(){
        // This is the manager's own list object, not a copy, so clearing or appending here also
        // changes what getFriendList returns.
        myData = InviteCodeManager.getInstance().getFriendList();
        myListViewAdapter = new MyListViewAdapter(myData, this);
        mListView = (PullListView) findViewById(R.id.pull_list_view);
        emptyFl = (FrameLayout) findViewById(R.id.emptyFl);
        mListView.setLoadMode(IPullView.LoadMode.PULL_TO_LOAD);
        mListView.setHeaderLabelVisibility(View.GONE);
        mListView.setLastRefreshTime(null);
        mListView.setAdapter(myListViewAdapter);
        mListView.setEnableOverScroll(true);
        setMyListViewListener();
        // Decides the empty view only for the initial data; updateList sets it again after every
        // successful load.
        if(myData.size()==0){
            emptyFl.setVisibility(View.VISIBLE);
        }
    }
    private void setMyTitle() {
        final String className = getClass().getName();
        myTitle = (MyTitle) findViewById(R.id.title);
        myTitle.setTitleName(getResources().getString(R.string.invite_friends));
        myTitle.setBackButton(-1,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity(className);
            }
        });
    }

    private void setMyListViewListener() {
        mListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before the request so updateList sees page 1 and replaces the list instead
                // of appending.
                page = 1;
                searchData(page,pageSize);
            }
        });
        mListView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request; the error callback takes it back.
                page++;
                searchData(page,pageSize);
            }
        });
    }

    /**
     * The parameters shadow the fields of the same name; no wait dialog is shown here, although
     * the callbacks hide one.
     */
    public void searchData(int page, int pageSize){
        String url = Protocol.GET_INVITE_LIST+"?userId="+ UserDataManager.getInstance().getUserId(this)+"&page="+page+"&size="+pageSize;
        doRequestJson(url,getRequestResult());
    }

    public BaseFunctionActivity.RequestResult getRequestResult() {
        return new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String resultStr) {
                updateList(resultStr);
                hideWaitDialog();
            }

            // A failed load-more gives its page back and ends, so the next one asks for it again.
            @Override
            public void onErrResponse(VolleyError error, String result) {
                hideWaitDialog();
                mListView.refreshCompleted();
                if (page > 1) {
                    page--;
                    mListView.loadMoreCompleted(true);
                }
            }
        };
    }

    private void updateList(String resultStr){
        mListView.refreshCompleted();
        // Passes the response's hasMore flag; missing or invalid data counts as false.
        mListView.loadMoreCompleted(InviteCodeManager.getInstance().hasMore(resultStr));
        // Page 1 replaces the contents; any later page is appended to what is already there.
        if(page == 1){
            myData.clear();
        }
        myData.addAll(InviteCodeManager.getInstance().analysis2List(resultStr));
        emptyFl.setVisibility(myData.size() == 0 ? View.VISIBLE : View.GONE);
        myListViewAdapter.notifyDataSetChanged();
        // Scrolls to the first row of the newest page: with 40 rows after page 2 that is index 40
        // - 20 = 20, and after a full page 1 it is index 0.
        mListView.setSelection(myData.size() - pageSize);
    }

    private class MyListViewAdapter extends BaseAdapter {
        private BaseActivity baseActivity;
        private MyHolder holder;
        private List<InviteCodeManager.InviteHistoryEntity.InviteeListEntity> data;
        public MyListViewAdapter(List<InviteCodeManager.InviteHistoryEntity.InviteeListEntity> data, BaseActivity baseActivity) {
            this.data = data;
            this.baseActivity = baseActivity;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses recycled rows through the holder stored in the view's tag, so findViewById runs
         * only when a row is first inflated.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if(convertView == null){
                holder = new MyHolder();
                convertView = LayoutInflater.from(baseActivity).inflate(R.layout.item_invity_friend, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                convertView.setTag(holder);
            }else {
                holder = (MyHolder) convertView.getTag();
            }
            InviteCodeManager.InviteHistoryEntity.InviteeListEntity entity = data.get(i);
            holder.tv_name.setText(entity.getName());
            holder.tv_time.setText(entity.getTime());
            // Prints the raw double, e.g. 2.5 becomes "+￥ 2.5".
            holder.tv_money.setText("+￥ "+entity.getMoney());
            return convertView;
        }

        private class MyHolder{
            public TextView tv_name;
            public TextView tv_time;
            public TextView tv_money;
        }
    }
}
