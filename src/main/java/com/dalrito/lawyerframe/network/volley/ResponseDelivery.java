package com.dalrito.lawyerframe.network.volley;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * 将服务器回来的数据或错误信息回调到调用者中
 */
public interface ResponseDelivery {
    /**
     * Delivers a response from the network or cache.
     */
    public void postResponse(Request<?> request, Response<?> response);

    /**
     * Delivers a response from the network or cache.
     * The provided Runnable will be executed after delivery.
     */
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable);

    /**
     * Posts an error for the given request.
     */
    public void postError(Request<?> request, VolleyError error);
}
