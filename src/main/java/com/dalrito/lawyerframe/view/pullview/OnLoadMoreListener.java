/*
 * Callback with no arguments that is called when more data should load.
 */
package com.dalrito.lawyerframe.view.pullview;

public interface OnLoadMoreListener {
    /**
     * 触发加载更多
     */
    public void onLoadMore();
}
