package com.dalrito.lawyerframe.network.volley;

import com.android.volley.Cache;
import com.android.volley.VolleyError;

public class Response<T> {

    /** 解析后的结果 **/
    public final T result;

    /** 缓存entry **/
    public final Cache.Entry cacheEntry;

    /** 解析时发生的错误 **/
    public final VolleyError error;

    /** 标记该响应是否为中间结果 **/
    public boolean intermediate = false;

    /**
     * Returns whether this response is considered successful.
     */
    public boolean isSuccess() {
        // Success depends only on error, so success(null, entry) still counts as successful.
        return error == null;
    }


    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    /**
     * Returns a failed response containing the given error.
     */
    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }

    /**
     * Exactly one of result or error is set; the other is null.
     */
    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    /**
     * A failed response carries no result and no cache entry.
     */
    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }

    /**
     * Callback interface for delivering parsed responses.
     */
    public interface Listener<T> {
        /** Called when a response is received. */
        public void onResponse(T response);
    }

    /**
     * Callback interface for delivering error responses.
     */
    public interface ErrorListener {
        /**
         * Callback method that an error has occurred.
         */
        public void onErrorResponse(VolleyError error);
    }
}
