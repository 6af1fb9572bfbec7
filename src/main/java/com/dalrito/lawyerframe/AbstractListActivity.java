/*
 * Base screen for a paged pull-to-refresh list. Subclasses supply the URL, adapter, title, page
 * size and response parsing, and this class builds each request, tracks the page and switches
 * between the loading, list and empty views. onCreate builds the views and wires the listeners.
 * Every onResume resets to page 1, shows the loading panel and fetches again. Each response goes
 * through the requestData callback, which clears or advances the page, passes the body to
 * requestSuccessed, then updates the pull view's refresh and load-more state.
 */
package com.dalrito.lawyerframe;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.view.pullview.IPullView;
import com.dalrito.lawyerframe.view.pullview.OnLoadMoreListener;
import com.dalrito.lawyerframe.view.pullview.OnRefreshListener;
import com.dalrito.lawyerframe.view.pullview.PullListView;
import com.dalrito.lawyerframe.view.title.MyTitle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带下拉刷新列表的模板Activity
 * 
 */
public abstract class AbstractListActivity extends BaseActivity {
    private MyTitle myTitle;
    private RelativeLayout loadRl;
    private PullListView mListView;
    private FrameLayout emptyFl;
    private BaseAdapter baseAdapter;
    /**
     * The 1-based page most recently loaded. Apart from the reset in updataView, only a response
     * with err.code 0 changes it; load-more asks for curentPage + 1.
     */
    private int curentPage = 1;
    /**
     * Sent as the size query parameter. onCreate replaces it with getSize(), which is 20 unless a
     * subclass overrides it.
     */
    private int size = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreatePrepare();// Activity在进行setContentView 加载界面之前的准备

        // Read before any request is made; the first fetch comes from onResume, which runs after
        // onCreate.
        size = getSize();
        setContentView(R.layout.activity_abstract_order_list);

        // 设置标题
        setMyTitle();

        // showList switches between these views: loadRl is the waiting panel, and emptyFl is shown
        // over the list when there is no data.
        loadRl = (RelativeLayout) findViewById(R.id.loadRl);
        mListView = (PullListView) findViewById(R.id.pull_list_view);
        emptyFl = (FrameLayout) findViewById(R.id.emptyFl);

        // 设置加载模式
        mListView.setLoadMode(IPullView.LoadMode.PULL_TO_LOAD);
        mListView.setHeaderLabelVisibility(View.GONE);
        // Seeds the "last refreshed" label with yesterday's date, formatted with
        // pull_view_date_format.
        mListView.setLastRefreshTime(MyUtils.getYesterdayDate(getString(R.string.pull_view_date_format)));
        mListView.setEnableOverScroll(true);

        // 初始显示列表，隐藏加载框
        mListView.setVisibility(View.VISIBLE);
        loadRl.setVisibility(View.GONE);
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the list is reloaded from page 1 each time, not
        // only on first launch.
        updataView(mListView);
    }

    private void updataView(PullListView mListView) {
        // The adapter is fetched again on each resume and kept, because showList and
        // listReflashComplate notify it.
        baseAdapter = getBaseAdapter();
        if (baseAdapter != null) {
            mListView.setAdapter(baseAdapter);
        }

        curentPage = 1;
        // 显示等待框
        showList(false);
        // 请求
        requestData(curentPage, size, true);
    }

    /**
     * Appends page and size to the subclass URL, using & when a query already exists. For example,
     * "x?type=2" with page 3 and size 20 becomes "x?type=2&page=3&size=20", and "x" becomes
     * "x?page=3&size=20".
     */
    private void requestData(int page, int size, final boolean isReflash) {
        String url = getUrl();
        if (url.contains("?")) {
            url = url + "&page=" + page + "&size=" + size;
        } else {
            url = url + "?page=" + page + "&size=" + size;
        }
        doRequestJson(url, new BaseFunctionActivity.RequestResult() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optJSONObject("err").optInt("code");
                    // Any other code leaves the page, the data and the pull-view state unchanged
                    // and reaches only showList(true) below.
                    if (code == 0) {
                        // A refresh resets to page 1 and clears old items before the subclass
                        // parses. A load-more increments the page, so curentPage then equals the
                        // page just received, e.g. 2 after the first load-more.
                        if (isReflash) {
                            curentPage = 1;
                            clearData();
                        } else {
                            curentPage++;
                        }
                        requestSuccessed(response, curentPage, size);
                        // The top-level hasMore value decides whether load-more stays enabled.
                        listReflashComplate(jsonObject);
                        if (baseAdapter != null) {
                            baseAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that cannot be parsed still ends the refresh and leaves load-more
                    // enabled.
                    listReflashComplate(null);
                }
                // 显示列表
                showList(true);
            }

            @Override
            public void onErrResponse(VolleyError error, String response) {
                // A network error is handled like a parse failure, so the user can pull again.
                listReflashComplate(null);
                // 显示列表
                showList(true);
            }
        });
    }

    private void setMyTitle() {
        myTitle = (MyTitle) findViewById(R.id.title);
        myTitle.setTitleName(getTitleName());
        // The back button closes this screen through closeActivity, using the name the subclass
        // supplies.
        myTitle.setBackButton(-1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeActivity(getCurrentActivityName());
            }
        });
    }

    // 显示视图
    public void showList(boolean isShow) {
        // true hides the waiting panel and shows the list, adding the empty panel when
        // isDataEmpty() holds. false shows only the waiting panel, after ending any refresh
        // animation in progress.
        if (isShow) {// 显示
            loadRl.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            if (isDataEmpty()) {// 显示列表为空的页面
                emptyFl.setVisibility(View.VISIBLE);
            } else {
                emptyFl.setVisibility(View.GONE);
            }
        } else {
            loadRl.setVisibility(View.VISIBLE);
            mListView.refreshCompleted();
            baseAdapter.notifyDataSetChanged();
            mListView.setVisibility(View.GONE);
            emptyFl.setVisibility(View.GONE);
        }
    }

    // 刷新和加载更多完成要做的操作
    public void listReflashComplate(JSONObject jsonObject) {
        // Called after every response outcome except a nonzero err.code, so the pull header and
        // footer stop spinning.
        mListView.refreshCompleted();
        baseAdapter.notifyDataSetChanged();
        if (jsonObject == null) {
            // 数据访问失败时仍允许上拉加载
            mListView.loadMoreCompleted(true);
        } else {
            // optBoolean returns false when hasMore is absent, which turns load-more off.
            boolean hasMore = jsonObject.optBoolean("hasMore");
            mListView.loadMoreCompleted(hasMore);
        }
    }

    private void setListener() {
        // Each listener is installed only if its getter returns non-null, so a subclass can
        // override a getter to return null and turn that gesture off.
        if (getOnItemClickListener() != null) {
            mListView.setOnItemClickListener(getOnItemClickListener());
        }
        if (getOnRefreshListener() != null) {
            mListView.setOnRefreshListener(getOnRefreshListener());
        }
        if (getOnLoadMoreListener() != null) {
            mListView.setOnLoadMoreListener(getOnLoadMoreListener());
        }
    }

    // 标题名称
    public abstract String getTitleName();

    // 获取当前页面的名称
    public abstract String getCurrentActivityName();

    // 解析成功后要做的
    public abstract void requestSuccessed(String response, int curentPage, int size);

    // 列表数据是否为空
    public abstract boolean isDataEmpty();

    // 获取适配器
    public abstract BaseAdapter getBaseAdapter();

    // 添加点击一项时候的处理
    public abstract AdapterView.OnItemClickListener getOnItemClickListener();

    // 访问的路径url
    public abstract String getUrl();

    // 每次刷新前清空data
    public abstract void clearData();

    /**
     * Pull-down always requests page 1 as a refresh, so a successful result clears the old data
     * first.
     */
    public OnRefreshListener getOnRefreshListener() {
        return new OnRefreshListener() {

            @Override
            public void onRefresh() {
                requestData(1, size, true);
            }
        };
    }

    /**
     * curentPage is read when the gesture fires, so this requests the page after the last
     * successful load.
     */
    public OnLoadMoreListener getOnLoadMoreListener() {
        return new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                requestData(curentPage + 1, size, false);
            }
        };
    }

    // 默认每页的项目数量是20
    public int getSize() {
        // Subclasses override this to change how many items each request asks for.
        return 20;
    }

    // Activity在进行setContentView 加载界面之前的准备
    public void onCreatePrepare() {
    }
}
