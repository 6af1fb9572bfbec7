/*
 * Base screen for paged lawyer lists. A subclass supplies the adapter, request URL, POST
 * parameters, title tweaks and flags for pull-to-refresh, load-more and the filter bar. The list,
 * page and page size come from the LawyerListDataManager singleton, so a reopened screen shows the
 * cached rows and fetches only when the list is empty. The first load, refresh and load-more all
 * post the subclass parameters plus page and size. Each of them ends in reflashResult, which reads
 * hasMore, err.code and lawyerList, updates the page counter, passes the rows to the data manager
 * and toggles the empty view. The filter view lives in conditionFl, popups replace the content of
 * popoupFl, and handler message 1 redraws the filter view.
 */
package com.dalrito.dalrito.lawyer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.view.pullview.OnLoadMoreListener;
import com.dalrito.lawyerframe.view.pullview.OnRefreshListener;
import com.dalrito.lawyerframe.view.pullview.PullListView;
import com.dalrito.lawyerframe.view.title.MyTitle;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.lawyer.view.LawyerListConditionView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractLawyerListActivity extends BaseActivity {
    private FrameLayout conditionFl;
    private FrameLayout headViewFl;
    private FrameLayout popoupFl;
    private FrameLayout emptyFl;

    private LawyerListConditionView lawyerListConditionView;//筛选操作View
    private PullListView mListView;
    private LawyerListAdapter myListViewAdapter;
    /**
     * The adapter is bound to this list. reflashResult clears it directly but adds new rows only
     * through LawyerListDataManager.addLawyerData.
     */
    private ArrayList<LawyerListItemEntity> data;
    /**
     * page is the last page loaded successfully, and pageSize is sent with every request.
     */
    private int page, pageSize;
    private String titleName;
    /**
     * Any result with this request code reloads from page 1, whatever its resultCode.
     */
    public static final int REFLASHCODE = 10000;
    private MyTitle myTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lawyer_list);
        conditionFl = (FrameLayout) findViewById(R.id.conditionFl);
        popoupFl = (FrameLayout) findViewById(R.id.popoupFl);
        emptyFl = (FrameLayout) findViewById(R.id.emptyFl);
        headViewFl = (FrameLayout) findViewById(R.id.headViewFl);
        if (lawyerListConditionView == null) {
            lawyerListConditionView = new LawyerListConditionView(this);
        }
        conditionFl.removeAllViews();
        conditionFl.addView(lawyerListConditionView);
        mListView = (PullListView) findViewById(R.id.pull_list_view);
        mListView.setHeaderLabelVisibility(View.GONE);
        myListViewAdapter = getListAdapter();
        mListView.setAdapter(myListViewAdapter);
        mListView.setEnableOverScroll(true);

        data = LawyerListDataManager.getInstance().getLawyerListData();
        myListViewAdapter.setData(data);

        page = LawyerListDataManager.getInstance().getPage();
        pageSize = LawyerListDataManager.getInstance().getPageSize();

        titleName = LawyerListDataManager.getInstance().getTitleStr();

        if (!isShowConditionFl()) {
            conditionFl.setVisibility(View.GONE);
        } else {
            conditionFl.setVisibility(View.VISIBLE);
        }

        setMyTitle();
        //设置上下拉刷新监听
        setListener();
        // An empty cache triggers the first fetch. Otherwise the footer's "more" state is restored
        // from the cached hasMore.
        if (data.size() == 0) {
            initData();
        } else {
            //显示是否已在到底端
            boolean hasMore = LawyerListDataManager.getInstance().isHasMore();
            mListView.loadMoreCompleted(hasMore);
        }
        // The filter view is redrawn through the handler, so the redraw runs on the main looper
        // after onCreate returns.
        myHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (myListViewAdapter != null) {
            myListViewAdapter.notifyDataSetChanged();
        }
    }

    //根据结果更新UI
    public void updataView() {
        if (data == null || data.size() == 0) {
            emptyFl.setVisibility(View.VISIBLE);
        } else {
            emptyFl.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        // Listeners are attached only when the subclass opts in, so a list without them can be
        // neither pulled nor paged.
        if (isNeedReflash()) {
            mListView.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refalsh();
                }
            });
        }
        if (isNeedLoadMore()) {
            mListView.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMore();
                }
            });
        }
    }


    /**
     * 初始化数据
     */
    public void initData() {
        // Null parameters mean no request and no wait dialog. Page is reset to 1 before sending,
        // so with a pageSize of 20 the post carries page=1 and size=20.
        if (getPostParameter() != null) {
            showWaitDialog();
            emptyFl.setVisibility(View.GONE);
            HashMap<String, String> params = getPostParameter();
            page = 1;
            params.put("page", page + "");
            params.put("size", pageSize + "");
            doRequestJson(getRequestUrl(), params, new BaseFunctionActivity.RequestResult() {
                @Override
                public void onResponse(String response) {
                    hideWaitDialog();
                    MyUtils.log(AbstractLawyerListActivity.class, response.toString());
                    reflashResult(true, response);
                }

                @Override
                public void onErrResponse(VolleyError verror, String err_tag) {
                    hideWaitDialog();
                    if (verror != null) {
                        MyUtils.log(AbstractLawyerListActivity.class, verror.toString());
                    }
                    // An empty string makes the JSONObject constructor throw, and reflashResult
                    // catches that. Only the pull and footer states and the empty view are then
                    // updated, and the list is left as it was.
                    reflashResult(false, "");
                }
            });
        }

    }

    /**
     * 刷新
     */
    private void refalsh() {
        // Same request as initData, but without the wait dialog or hiding the empty view, since
        // the pull header shows progress.
        if (getPostParameter() != null) {
            HashMap<String, String> params = getPostParameter();
            page = 1;
            params.put("page", page + "");
            params.put("size", pageSize + "");
            doRequestJson(getRequestUrl(), params, new BaseFunctionActivity.RequestResult() {
                @Override
                public void onResponse(String response) {
                    MyUtils.log(AbstractLawyerListActivity.class, response.toString());
                    reflashResult(true, response);
                }

                @Override
                public void onErrResponse(VolleyError verror, String err_tag) {
                    if (verror != null) {
                        MyUtils.log(AbstractLawyerListActivity.class, verror.toString());
                    }
                    reflashResult(false, "");
                }
            });
        }

    }

    /**
     * 加载更多
     */
    private void loadMore() {
        if (getPostParameter() != null) {
            HashMap<String, String> params = getPostParameter();
            // Asks for the next page without advancing the counter. With page 2 loaded it sends
            // page=3, and page becomes 3 only after a code 0 reply, so a failed load asks for the
            // same page again.
            params.put("page", (page + 1) + "");
            params.put("size", pageSize + "");
            doRequestJson(getRequestUrl(), params, new BaseFunctionActivity.RequestResult() {
                @Override
                public void onResponse(String response) {
                    MyUtils.log(AbstractLawyerListActivity.class, response);
                    // isClear is false, so the rows of the next page are added to the existing
                    // list.
                    reflashResult(false, response);
                }

                @Override
                public void onErrResponse(VolleyError verror, String err_tag) {
                    if (verror != null) {
                        MyUtils.log(AbstractLawyerListActivity.class, verror.toString());
                    }
                    reflashResult(false, "");
                }
            });
        }
    }

    /**
     * The footer is first set to "has more" so that it stays usable if parsing fails, and the
     * parsed flag then replaces that. A missing hasMore reads as false. Code 0 means success, and
     * any other code only shows the server's msg as a toast.
     */
    private void reflashResult(boolean isClear, String resultStr) {
        mListView.refreshCompleted();
        mListView.loadMoreCompleted(true);
        try {
            JSONObject jsb = new JSONObject(resultStr);
            boolean hasMore = jsb.optBoolean("hasMore");
            mListView.loadMoreCompleted(hasMore);
            JSONObject err = jsb.optJSONObject("err");
            int code = err.optInt("code");
            if (code == 0) {
                JSONArray array = jsb.optJSONArray("lawyerList");
                // A fresh load empties the list and sets page to 1, while a load-more counts one
                // page further.
                if (isClear) {
                    data.clear();
                    page = 1;
                } else {
                    page = page + 1;
                }
                LawyerListDataManager.getInstance().addLawyerData(AbstractLawyerListActivity.this, array, page, hasMore);
                myListViewAdapter.notifyDataSetChanged();
            } else {
                showToast(err.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs on success, server error and parse failure alike, so the empty view always matches
        // the list.
        updataView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lawyerListConditionView != null) {
            lawyerListConditionView.onDestroy();
        }
    }

    //------------------------------------标题栏------------------------------------------------------
    private void setMyTitle() {
        myTitle = (MyTitle) findViewById(R.id.title);
        myTitle.setTitleName(titleName);
        myTitle.setBackButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen by the class name the subclass reports.
                closeActivity(AbstractLawyerListActivity.this.getThisClass().getName());
            }
        });
        setSepcialMyTitle(myTitle);
    }

    //------------------------------------筛选弹框------------------------------------------------------
    public void showPopoupWindow(View view) {
        popoupFl.setVisibility(View.VISIBLE);
        popoupFl.removeAllViews();
        popoupFl.addView(view);
    }

    public void hidePopoupWindow() {
        popoupFl.setVisibility(View.GONE);
        popoupFl.removeAllViews();
        // Closing a popup redraws the filter view so that it reflects any choice made in the
        // popup.
        myHandler.sendEmptyMessage(1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REFLASHCODE == requestCode) {
            initData();
        }
    }

    @Override
    public void onBackPressed() {
        // The filter view handles back first, and the activity closes only when that call returns
        // false.
        if (!lawyerListConditionView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * A null view is ignored and the header area keeps whatever it held.
     */
    public void addHeadView(View view) {
        if (view != null) {
            headViewFl.setVisibility(View.VISIBLE);
            headViewFl.removeAllViews();
            headViewFl.addView(view);
        }
    }

    public boolean isPopoupWindow() {
        return popoupFl.getVisibility() == View.VISIBLE ? true : false;
    }

    /**
     * A Handler made without a Looper binds to the thread that constructs the activity, so message
     * 1 is handled on that thread's queue.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://刷新筛选界面
                    lawyerListConditionView.updataView(AbstractLawyerListActivity.this);
                    break;
            }
        }
    };

    protected abstract LawyerListAdapter getListAdapter();

    protected abstract boolean isNeedReflash();

    protected abstract boolean isNeedLoadMore();

    /**
     * Returning null turns off every fetch. A returned map gets page and size put into it, so it
     * must accept puts.
     */
    protected abstract HashMap<String, String> getPostParameter();

    protected abstract String getRequestUrl();

    /**
     * Its name is what the back button passes to closeActivity.
     */
    protected abstract Class getThisClass();

    public abstract boolean isShowConditionFl();

    protected abstract int getQueryType();

    public abstract void setSepcialMyTitle(MyTitle myTitle);
}
