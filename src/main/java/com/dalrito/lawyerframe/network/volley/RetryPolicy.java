/*
 * Retry policy giving the current timeout and retry count. Its retry method either prepares
 * another attempt or throws to stop retrying.
 */
package com.dalrito.lawyerframe.network.volley;

import com.android.volley.VolleyError;

public interface RetryPolicy {
    /**
     * 当前请求的timeout时间长
     */
    public int getCurrentTimeout();

    /**
     * 当前请求重试的次数
     */
    public int getCurrentRetryCount();

    /**
     * 执行重试，如果不想重试则抛出exception，由外部调用
     */
    public void retry(VolleyError error) throws VolleyError;
}
