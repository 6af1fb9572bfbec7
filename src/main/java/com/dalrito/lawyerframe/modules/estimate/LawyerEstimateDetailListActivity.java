/*
 * Shows a paged, pull-to-refresh list of customer replies for the lawyer whose ids are stored in
 * Mysharedperferences. Pull-down and pull-up both go through getCommentList. It builds the request
 * URL from the stored ids, the page counter and the page size, and hands the JSON reply to the
 * callback made by getCommentListResult. That callback parses the replies into CustomerReply
 * objects, either replaces or extends mData, and posts REFRESH or LOADMORE to mHandler, which
 * rebuilds or notifies the adapter. The first load runs from onCreate only after initViews,
 * because initData needs mListView to exist.
 */
package com.dalrito.lawyerframe.modules.estimate;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.Protocol;
import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.modules.estimate.adapter.EstimateDetailListAdapter;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.view.pullview.IPullView;
import com.dalrito.lawyerframe.view.pullview.OnLoadMoreListener;
import com.dalrito.lawyerframe.view.pullview.OnRefreshListener;
import com.dalrito.lawyerframe.view.pullview.PullListView;
import com.dalrito.lawyerframe.view.title.MyTitle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawyerEstimateDetailListActivity extends BaseActivity {

    private MyTitle title;

    private PullListView mListView;
    private EstimateDetailListAdapter mAdapter;
    private ArrayList<CustomerReply> mData = new ArrayList<CustomerReply>();

    private static final int REFRESH = 0;
    private static final int LOADMORE = 1;
    /**
     * Copied from the server's hasMore flag on each successful reply and then passed to
     * loadMoreCompleted.
     */
    private boolean hasMore;
    /**
     * The last page loaded; pages start at 1. A refresh resets this to 1, and it only advances
     * after a load-more that returned at least one reply.
     */
    private int page = 1;
    /**
     * Number of replies asked for per page; it is sent as the size parameter of every request.
     */
    private int size = 20;
    private String lawyerId;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lawyer_estimate_detail_list);
        setTitleNaviView();
        initViews();
        initData();
    }

    /**
     * Builds the adapter over mData and starts the first load as a refresh, so page 1 is
     * requested.
     */
    private void initData() {
        mAdapter = new EstimateDetailListAdapter(getApplicationContext(), mData, this);
        mListView.setAdapter(mAdapter);
        getCommentList(true);
    }

    private void initViews() {
        mListView = (PullListView) findViewById(R.id.list);
        mListView.setEnableOverScroll(true);// 设置是否启用弹力效果
        mListView.setLoadMode(IPullView.LoadMode.PULL_TO_LOAD);
        mListView.setHeaderLabelVisibility(View.GONE);
        // The last-refresh label starts at yesterday's date, formatted with the
        // pull_view_date_format string.
        mListView.setLastRefreshTime(MyUtils.getYesterdayDate(getString(R.string.pull_view_date_format)));
        // Listeners are attached only after the list view is configured, since setListener uses
        // mListView.
        setListener();
    }

    private void setListener() {
        mListView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                refresh();
            }
        });

        mListView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    private void refresh() {
        getCommentList(true);
    }

    private void loadMore() {
        getCommentList(false);
    }

    /**
     * Applies list changes that the network callback posts. REFRESH builds a new adapter because
     * mData now refers to a different list object than the one the current adapter was given.
     * LOADMORE appends into that same list, so a notify is enough.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REFRESH: {
                    mAdapter = new EstimateDetailListAdapter(getApplicationContext(), mData, LawyerEstimateDetailListActivity.this);
                    mListView.setAdapter(mAdapter);
                }
                break;
                case LOADMORE: {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    };

    private void setTitleNaviView() {
        title = (MyTitle) findViewById(R.id.title);
        title.setTitleName("评价列表");
        title.setBackButton(-1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                closeActivity(LawyerEstimateDetailListActivity.this.getClass().getName());
            }
        });
    }

    /**
     * 获取评价列表
     * 参数:
     * userId   用户ID
     * lawyerId 律师ID
     * page     记录所在页
     * size     单页记录数
     */
    private void getCommentList(boolean isRefresh) {
        // The ids are read again on every call, so each refresh or load-more uses the currently
        // stored values.
        userId = Mysharedperferences.getIinstance().getUserId(getApplicationContext());
        lawyerId = Mysharedperferences.getIinstance().getLawyerId(getApplicationContext());
        // A refresh always asks for page 1. A load-more asks for the page after the last one
        // loaded; page is advanced only once that load-more returns items.
        if (isRefresh) page = 1;
        // Example with size 20: when page is 3, a load-more sends page=4 and a refresh sends
        // page=1.
        String url = Protocol.GET_COMMENT_LIST + "?" + "userId=" + userId + "&" + "lawyerId=" + lawyerId + "&" + "page=" + (isRefresh ? page : page + 1)
                + "&" + "size=" + size;
        doRequestJson(url, getCommentListResult(isRefresh));
    }

    private BaseFunctionActivity.RequestResult getCommentListResult(final boolean isRefresh) {
        return new BaseFunctionActivity.RequestResult() {

            @Override
            public void onResponse(String json) {
                // Both pull states end before parsing, with load-more left enabled, so the
                // gestures are released even if parsing throws or code is non-zero. On success,
                // the later call with hasMore replaces this setting.
                mListView.refreshCompleted();
                mListView.loadMoreCompleted(true);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.optJSONObject("err").optInt("code");

                    if (code == 0) {//调用成功
                        hasMore = jsonObject.optBoolean("hasMore");
                        JSONArray customerReplies = jsonObject.optJSONArray("customerReply");
                        // Replies go into a fresh list first, so mData is changed only after the
                        // whole array has been read without a JSONException.
                        ArrayList<CustomerReply> dataList = new ArrayList<>();
                        for (int i = 0; i < customerReplies.length(); i++) {
                            JSONObject replayJOJ = (JSONObject) customerReplies.get(i);
                            CustomerReply customerReply = new CustomerReply();
                            customerReply.setCommentId(replayJOJ.optLong("commentId"));
                            customerReply.setContent(replayJOJ.optString("content"));
                            customerReply.setNotes(replayJOJ.optString("notes"));
                            customerReply.setServiceScore(replayJOJ.optLong("serviceScore"));
                            customerReply.setPhoneNo(replayJOJ.optString("phoneNo"));
                            customerReply.setHeadURL(replayJOJ.optString("headURL"));
                            dataList.add(customerReply);
                        }
                        // An empty page changes nothing: mData, the adapter and page stay as they
                        // were, even on a refresh.
                        if (dataList.size() > 0) {
                            if (isRefresh) {
                                mData.clear();//如果是刷新清空list
                                // mData now refers to the parsed list; the REFRESH message then
                                // wraps it in a new adapter.
                                mData = dataList;
                                mHandler.sendEmptyMessage(REFRESH);
                            } else {
                                // page advances only here. Example: after a refresh returned 20
                                // replies, page is 1; a load-more that asked for page=2 and got 15
                                // replies sets page to 2, and mData then holds 35 items.
                                page++;
                                mData.addAll(dataList);
                                mHandler.sendEmptyMessage(LOADMORE);
                            }
                        }
                        mListView.loadMoreCompleted(hasMore);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onErrResponse(VolleyError error, String errString) {
                mListView.refreshCompleted();
                mListView.loadMoreCompleted(true);
            }
        };
    }
}
