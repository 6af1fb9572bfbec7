/*
 * Declares the transport that sends a Volley request with additional headers. It returns an Apache
 * HttpResponse or fails with an IO or auth error.
 */
package com.dalrito.lawyerframe.network.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

public interface HttpStack {
    /**
     * 实际的发出request，调用getPostParams()和getPostBodyContentType()获得传入的数据
     */
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;

}
