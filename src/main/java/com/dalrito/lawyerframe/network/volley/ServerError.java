/*
 * VolleyError subclass, built either with the network response that triggered it or empty.
 */
package com.dalrito.lawyerframe.network.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response) { super(response); }

    public ServerError() {
        super();
    }
}
