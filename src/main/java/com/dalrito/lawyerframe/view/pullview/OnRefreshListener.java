/*
 * Pull-down refresh callback, with two error codes telling refreshing failures from loading-more
 * failures.
 */
package com.dalrito.lawyerframe.view.pullview;

public interface OnRefreshListener {
    /** 刷新错误信息。 */
    public static final int ERROR_CODE_REFRESHING = 0;
    /** 加载错误信息。 */
    public static final int ERROR_CODE_LOADINGMORE = 1;

    /**
     * 下拉刷新
     */
    public void onRefresh();

}
