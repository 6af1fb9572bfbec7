/*
 * Shows the paged discovery list in a pull-to-refresh list and opens a tapped item's URL in a web
 * page. The list object comes from DiscoveryDataManager and is shared with the adapter, so
 * updateList changes it in place and then notifies the adapter. Refresh resets the page to 1 and
 * load-more advances it, and both call searchData. Its callback from getRequestResult passes the
 * response to updateList, or on error moves the page back. The first request for page 1 is sent on
 * creation only when the shared list is empty.
 */
package com.dalrito.dalrito.home.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.modules.mainpage.MyFragment;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.utils.webview.WebActivity;
import com.dalrito.lawyerframe.view.pullview.IPullView;
import com.dalrito.lawyerframe.view.pullview.OnLoadMoreListener;
import com.dalrito.lawyerframe.view.pullview.OnRefreshListener;
import com.dalrito.lawyerframe.view.pullview.PullListView;
import com.dalrito.lawyerframe.view.title.MyTitle;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;

import java.util.List;

public class DiscoveryFragment extends MyFragment {

    /**
     * The adapter and the data manager hold this same list, so change its contents but never
     * reassign the reference, or the adapter stops seeing updates.
     */
    private List<DiscoverEntity> myData;
    private PullListView mListView;
    private MyListViewAdapter myListViewAdapter;
    /**
     * The page requested last, starting at 1. It is raised before a load-more request and lowered
     * again when that request fails.
     */
    private int page = 1;
    private int size = 20;
    private RelativeLayout loadRl;
    private View view;
    private MyTitle myTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.discover_fragment, null);
        loadRl = (RelativeLayout) view.findViewById(R.id.loadRl);
        mListView = (PullListView) view.findViewById(R.id.pull_list_view);
        mListView.setLoadMode(IPullView.LoadMode.PULL_TO_LOAD);
        mListView.setHeaderLabelVisibility(View.GONE);
        mListView.setLastRefreshTime(null);
        myData = DiscoveryDataManager.getInstance().getMyData();
        myListViewAdapter = new MyListViewAdapter(myData, baseActivity);
        mListView.setAdapter(myListViewAdapter);
        mListView.setEnableOverScroll(true);
        setMyListViewListener();
        setMyTitle();
        // Only an empty shared list triggers the first request. A list kept from an earlier
        // fragment instance is shown without reloading.
        if (myData == null || myData.size() <= 0) {
            baseActivity.showWaitDialog();
            searchData(page, size);
        }
        setMyTitle();
        updateView();
        return view;
    }

    /**
     * Ends both the refresh and the load-more states first. On page 1 it clears the old items
     * before appending, so a refresh replaces the list and later pages add to it. For example, a
     * refresh returning 20 items followed by a load-more returning 5 leaves 25 items. If page 1
     * fails to parse, the list stays empty.
     */
    private void updateList(String result) {
        mListView.refreshCompleted();
        // The response's hasMore flag tells the list whether to keep offering load-more, and a
        // missing flag counts as false.
        mListView.loadMoreCompleted(DiscoveryDataManager.getInstance().hasMore(result));
        if (page == 1) {
            myData.clear();
        }
        // null when the server reports an error or the response can't be parsed
        List<DiscoverEntity> newData = DiscoveryDataManager.getInstance().json2DiscoverList(baseActivity, result);
        if (newData != null) {
            myData.addAll(newData);
        }
        myListViewAdapter.notifyDataSetChanged();
        // Stores the same list back, so the manager's copy is current for the next fragment
        // instance.
        DiscoveryDataManager.getInstance().setMyData(myData);
    }

    public void searchData(int page, int size) {
        String url = Protocol.DISCOVER + "?page=" + page + "&size=" + size;
        baseActivity.doRequestJson(url, getRequestResult());
    }

    /**
     * Each call builds a new callback, but every callback reads the fragment's current page, not
     * the page the request was made with.
     */
    public BaseFunctionActivity.RequestResult getRequestResult() {
        return new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String result) {
                updateList(result);
                baseActivity.hideWaitDialog();
            }

            @Override
            public void onErrResponse(VolleyError volleyError, String res) {
                baseActivity.hideWaitDialog();
                mListView.refreshCompleted();
                // A failed load-more gives its page back and ends, so the next one asks for it again.
                if (page > 1) {
                    page = page - 1;
                    mListView.loadMoreCompleted(true);
                }
            }
        };
    }

    public static MyFragment getInstance() {
        MyFragment myFragment = new DiscoveryFragment();
        return myFragment;
    }

    private void updateView() {

        if (myData.size() < 0) {
            loadRl.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            loadRl.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    private void setMyListViewListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one ahead of the data index, so position 1 opens
                // myData.get(0).
                DiscoverEntity discoverEntity = myData.get(position - 1);
                startWebView(discoverEntity.getTitle(), discoverEntity.getURL());
            }
        });

        mListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts at page 1, and that makes updateList clear the current
                // items.
                page = 1;
                searchData(page, size);
            }
        });

        mListView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request goes out, and the error path in
                // getRequestResult moves it back.
                page = page + 1;
                searchData(page, size);
                // Runs before the response arrives, so it uses the item count from before the new
                // page. With 40 items and size 20 the selection is row 20.
                mListView.setSelection(myData.size() - size);
            }
        });
    }

    /**
     * Passes the title and the address to WebActivity under the extras "title" and "url".
     */
    private void startWebView(String title,String url){
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        startActivity(intent);
    }
    /**
     * Adapter over the shared list using a view holder. A new row inflates discovery_item and
     * keeps its views in a holder stored as the row's tag, and a recycled row takes that holder
     * back from its tag.
     */
    private class MyListViewAdapter extends BaseAdapter {
        private List<DiscoverEntity> data;
        private BaseActivity baseActivity;
        /**
         * Holds the row being bound in the current getView call only.
         */
        private MyHolder holder;

        public MyListViewAdapter(List<DiscoverEntity> data, BaseActivity baseActivity) {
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

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                holder = new MyHolder();
                view = LayoutInflater.from(baseActivity).inflate(R.layout.discovery_item, null);
                holder.image = (ImageView) view.findViewById(R.id.image);
                holder.titleTv = (TextView) view.findViewById(R.id.titleTv);
                holder.tipTv = (TextView) view.findViewById(R.id.tipTv);
            } else {
                holder = (MyHolder) view.getTag();
            }
            view.setTag(holder);
            DiscoverEntity entity = data.get(i);
            holder.titleTv.setText(entity.getTitle());
            holder.tipTv.setText(entity.getContent());
            // The same default drawable is passed for both placeholder arguments of the image
            // request.
            baseActivity.doImageRequest(entity.getPicURL(), holder.image, R.drawable.img_load_img_default, R.drawable.img_load_img_default);
            return view;
        }

        private class MyHolder {
            public ImageView image;
            public TextView titleTv;
            public TextView tipTv;
        }

    }

    /**
     * One discovery item as parsed by DiscoveryDataManager. It is an inner class, so each instance
     * needs an enclosing DiscoveryFragment.
     */
    public class DiscoverEntity {

        private int discoverId;
        private String picURL;
        private String title;
        private String URL;
        private String content;

        public void setPicURL(String picURL) {
            this.picURL = picURL;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDiscoverId(int discoverId) {
            this.discoverId = discoverId;
        }

        public String getPicURL() {
            return picURL;
        }

        public String getTitle() {
            return title;
        }

        public String getURL() {
            return URL;
        }

        public String getContent() {
            return content;
        }

        public int getDiscoverId() {
            return discoverId;
        }
    }

    /**
     * Needs view to be inflated already, which onCreateView does before calling this.
     */
    private void setMyTitle() {
        myTitle = (MyTitle) view.findViewById(R.id.title);
        myTitle.setTitleName(getResources().getString(R.string.discover));
    }

}
