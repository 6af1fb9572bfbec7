/*
 * Shows a paged, pull-to-refresh list of private messages for the id passed in the "ID" extra,
 * loading each page from the server and letting rows be deleted. The rows live in the list object
 * held by PrivateMessageManager: onCreate takes it, updateList fills it from the parsed JSON and
 * stores it back. The page and size fields go into the URL built by getURL. A refresh resets page
 * to 1, a load-more raises it and a failed load-more lowers it again. Tapping a row clears its
 * in-app notice, opens PrivateMsgDetailActivity and reloads page 1 when that screen returns, while
 * a delete tap asks the server first and then drops the row locally.
 */
package com.dalrito.lawyerframe.modules.PrivateMessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.Protocol;
import com.dalrito.lawyerframe.R;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.push.MessageSubject;
import com.dalrito.lawyerframe.view.pullview.IPullView;
import com.dalrito.lawyerframe.view.pullview.OnLoadMoreListener;
import com.dalrito.lawyerframe.view.pullview.OnRefreshListener;
import com.dalrito.lawyerframe.view.pullview.PullListView;
import com.dalrito.lawyerframe.view.pullview.deleteListener.OnDeleteListioner;
import com.dalrito.lawyerframe.view.title.MyTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnDeleteListioner so that both the pull list view and the adapter's delete buttons
 * report to onDelete in this activity.
 */
public class PrivateMessageActivity extends BaseActivity implements OnDeleteListioner {
    private PullListView mListView;
    private MyListViewAdapter myListViewAdapter;
    /**
     * The same list object that the adapter reads and the manager stores, so updateList clears it
     * and adds to it in place rather than handing the adapter a new list.
     */
    private List<PrivateMessage> myData;
    /**
     * One-based page number sent with each list request; refresh, load-more, a failed load-more
     * and returning from the detail screen all change it before searchData runs.
     */
    private int page = 1;
    /**
     * Rows asked for per page, sent as the size parameter.
     */
    private int size = 20;

    private LinearLayout layout_empt;

    private MyTitle myTitle;

    /**
     * Request code for the detail screen, matched in onActivityResult to trigger a reload.
     */
    private static final int PRIVATE_MSG = 12345;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 布局
        this.setContentView(R.layout.activity_private_message);
        // 列表
        mListView = (PullListView) findViewById(R.id.pull_list_view);
        mListView.setHeaderLabelVisibility(View.GONE);
        // Further pages are loaded by pulling, which reaches the OnLoadMoreListener set in
        // setMyListViewListener.
        mListView.setLoadMode(IPullView.LoadMode.PULL_TO_LOAD);

        layout_empt = (LinearLayout) findViewById(R.id.layout_empt);

        // Takes the list the manager kept from an earlier visit, so those rows show at once while
        // the first request is still running.
        myData = PrivateMessageManager.getInstance().getMyData();
        myListViewAdapter = new MyListViewAdapter(myData, this);

        // Turns on row deletion; isCandelete then allows it for every position.
        mListView.setIsCanDelete(true);
        mListView.setAdapter(myListViewAdapter);
        // 设置自己的标题
        setMyTitle();
        // The wait dialog is hidden again in updateList on success or in onErrResponse on failure.
        showWaitDialog();
        searchData();

        // 添加列表的监听
        setMyListViewListener();
        mListView.setDeleteListioner(this);
        myListViewAdapter.setOnDeleteListioner(this);
    }

    @Override
    public void onBack() {
    }

    /**
     * 查询数据
     */
    public void searchData() {
        // The URL is built from the current page value, so callers set page before calling this.
        doRequestJson(getURL(), getRequestResult());
    }

    /**
     * One callback type serves the first load, refreshes, load-mores and the reload after the
     * detail screen.
     */
    public BaseFunctionActivity.RequestResult getRequestResult() {
        return new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String resultStr) {
                updateList(resultStr);
            }

            @Override
            public void onErrResponse(VolleyError error, String json) {
                // Rows already shown stay; the empty layout shows only when there are none. A
                // failed load-more gives its page back so the next one asks for it again.
                if (page > 1) {
                    page--;
                    mListView.loadMoreCompleted(true);
                }
                if (myData.isEmpty()) {
                    layout_empt.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
                hideWaitDialog();
                mListView.refreshCompleted();
            }
        };
    }

    /**
     * 更新信息
     */
    private void updateList(String resultStr) {
        mListView.refreshCompleted();
        // hasMore gives false when the body cannot be parsed or has no hasMore key, which ends
        // further loading.
        mListView.loadMoreCompleted(PrivateMessageManager.getInstance().hasMore(resultStr));
        // Page 1 replaces every row, and later pages are appended after the rows already shown.
        if (page == 1) {
            myData.clear();
        }
        if (myData == null) {
            myData = new ArrayList<PrivateMessage>();
        }

        // Row count before the new page is added; with 20 rows on screen when page 2 arrives,
        // shown is 20 and the list is positioned at index 20.
        int shown = myData.size();
        // jsonList returns an empty list when the err code is not 0 or the JSON is malformed, so
        // such a response adds no rows.
        myData.addAll(PrivateMessageManager.getInstance().jsonList(this, resultStr));
        if (myData.isEmpty()) {
            layout_empt.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            layout_empt.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        hideWaitDialog();
        myListViewAdapter.notifyDataSetChanged();
        // A loaded page keeps the last row shown before it at the top.
        if (page > 1) {
            mListView.setSelection(shown);
        }
        // Stores the list in the manager so that the next visit starts with these rows.
        PrivateMessageManager.getInstance().setMyData(myData);
    }

    /**
     * 设置标题
     */
    private void setMyTitle() {
        myTitle = (MyTitle) findViewById(R.id.title);
        myTitle.setTitleName(getResources().getString(R.string.message_reminder));
        myTitle.setBackButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity(PrivateMessageActivity.class.getName());
            }
        });
    }

    /**
     * Returns the application's package name, which getURL and onDelete compare to choose the user
     * or lawyer endpoint.
     */
    @Override
    public String getPackageName() {
        return getApplicationContext().getPackageName();
    }

    /**
     * 监听
     */
    private void setMyListViewListener() {
        mListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes updateList clear the old rows before adding the new ones.
                page = 1;
                searchData();
            }
        });
        mListView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request because getURL reads page when it builds the query.
                page++;
                searchData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is shifted down by one before indexing myData, so row
                // position 1 maps to index 0.
                startPrivateMessageDetailActivity(getId(), "" + myData.get(position - 1).getMessageId());
            }
        });
    }

    /**
     * The id given by the caller in the "ID" extra; if that extra is absent this is null and the
     * URLs carry the text null.
     */
    public String getId() {
        return getIntent().getStringExtra("ID");
    }

    /**
     * 拼接请求地址
     */
    public String getURL() {
        // Stays empty when the package name matches neither of the two checked names.
        String url = "";
        String id = getId();
        if (getPackageName().equals("com.dalrito.dalrito")) {
            // For page 2 the query ends in "&page=2&size=20".
            url = Protocol.PRIVATE_MESSAGE_C + "?userId=" + id + "&page=" + page + "&size=" + size;
        } else if (getPackageName().equals("com.dalrito.lawyer")) {
            url = Protocol.PRIVATE_MESSAGE_L + "?lawyerId=" + id + "&page=" + page + "&size=" + size;
        }
        return url;
    }

    /**
     * 打开私信详情
     */
    private void startPrivateMessageDetailActivity(String id, String msgId) {
        Intent intent = new Intent();
        intent.putExtra("ID", id);
        intent.putExtra("msgId", msgId);
        intent.setClass(PrivateMessageActivity.this, PrivateMsgDetailActivity.class);
        try {
            // A message id that is not a number skips clearing the notice, but the detail screen
            // still opens.
            Long msgIdLong = Long.parseLong(msgId);
            MyUtils.log(PrivateMessageActivity.class, "msgIdLong=" + msgIdLong);
            MessageSubject.getInstance().removeInsideLetter(PrivateMessageActivity.this, msgIdLong);
        } catch (Exception e) {
            // 消息编号无效时忽略
        }
        // Started for a result so that onActivityResult reloads the list from page 1 when the
        // detail screen closes.
        startActivityForResult(intent, PRIVATE_MSG);
    }

    @Override
    public boolean isCandelete(int position) {
        return true;
    }

    @Override
    public void onDelete(final int ID) {
        showWaitDialog();
        String lawyerId = getId();
        String url = "";
        // The message id is read before the request, while the index still refers to this row.
        String messageId = myData.get(ID).getMessageId() + "";

        if (getPackageName().equals("com.dalrito.dalrito")) {
            url = Protocol.DELETE_PRIVATE_MSG_C + "?userId=" + lawyerId + "&messageId=" + messageId;
        } else if (getPackageName().equals("com.dalrito.lawyer")) {
            url = Protocol.DELETE_PRIVATE_MSG_L + "?lawyerId=" + lawyerId + "&messageId=" + messageId;
        }
        doRequestJson(url, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String resultStr) {
                hideWaitDialog();
                // The row is removed locally only after the server answers with success; on error
                // the list is left unchanged.
                mListView.deleteItem();
                myData.remove(ID);
                myListViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onErrResponse(VolleyError error, String json) {
                hideWaitDialog();
            }
        });
    }

    /**
     * 适配器
     */
    private class MyListViewAdapter extends BaseAdapter {
        private List<PrivateMessage> data;
        private BaseActivity baseActivity;
        /**
         * Overwritten on every getView call and only used within that call.
         */
        private MyHolder holder;
        private boolean delete = false;
        private OnDeleteListioner mOnDeleteListioner;

        public MyListViewAdapter(List<PrivateMessage> data, BaseActivity baseActivity) {
            this.data = data;
            this.baseActivity = baseActivity;
        }

        public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
            this.mOnDeleteListioner = mOnDeleteListioner;
        }

        private class MyHolder {
            public ImageView img_point;
            public TextView tv_content;
            public TextView delete_action;
        }

        public void setDelete(boolean delete) {
            this.delete = delete;
        }

        public boolean isDelete() {
            return delete;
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
            // Uses the position itself as the id.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // A new row view is inflated only when none is recycled, and its child views are kept
            // in the tag so later binds skip findViewById.
            if (convertView == null) {
                holder = new MyHolder();
                convertView = LayoutInflater.from(baseActivity).inflate(R.layout.item_private_message, null);
                holder.img_point = (ImageView) convertView.findViewById(R.id.img_point);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.delete_action = (TextView) convertView.findViewById(R.id.delete_action);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            PrivateMessage msg = data.get(position);
            holder.tv_content.setText("[ 通知 ]" + msg.getContent());
            int status = msg.getStatus();
            // Status 0 shows the dot and dark text, and status 1 hides the dot and greys the text.
            // Any other value leaves whatever look the recycled row had before.
            if (status == 0) {
                holder.img_point.setVisibility(View.VISIBLE);
                holder.img_point.setImageDrawable(getResources().getDrawable(R.drawable.point));
                holder.tv_content.setTextColor(getResources().getColor(R.color.c_000000));
            } else if (status == 1) {
                holder.img_point.setVisibility(View.INVISIBLE);
                holder.tv_content.setTextColor(getResources().getColor(R.color.c_999999));
            }
            // A new listener on every bind captures the current position, so a recycled row never
            // deletes the item it showed earlier.
            View.OnClickListener mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnDeleteListioner) {
                        mOnDeleteListioner.onDelete(position);
                    }
                }
            };
            holder.delete_action.setOnClickListener(mOnClickListener);
            return convertView;
        }
    }

    /**
     * Non-static inner class, so creating an instance needs an enclosing PrivateMessageActivity,
     * as jsonList does with activity.new.
     */
    public class PrivateMessage {
        private String content;
        private String createTime;
        private int status;
        private int messageId;

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setMessageId(int messageId) {
            this.messageId = messageId;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getStatus() {
            return status;
        }

        public int getMessageId() {
            return messageId;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from the first page after the detail screen closes.
        if (requestCode == PRIVATE_MSG) {
            page = 1;
            searchData();
        }
    }
}
