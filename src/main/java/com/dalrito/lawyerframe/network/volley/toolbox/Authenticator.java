/*
 * Supplies the cached auth token, which may fail with AuthFailureError, and lets callers
 * invalidate a given token.
 */
package com.dalrito.lawyerframe.network.volley.toolbox;

import com.android.volley.AuthFailureError;

public interface Authenticator {
    /**
     * 获取当前已缓存的凭证
     */
    public String getAuthToken() throws AuthFailureError;

    /**
     * 无效凭证
     */
    public void invalidateAuthToken(final String authToken);
}
