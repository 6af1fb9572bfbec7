/*
 * Declares the blocking call that turns a Volley request into a network response or throws.
 */
package com.dalrito.lawyerframe.network.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

public interface Network {
    /**
     * 执行请求，阻塞，直到返回结果或遇到错误停止
     */
    public NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
