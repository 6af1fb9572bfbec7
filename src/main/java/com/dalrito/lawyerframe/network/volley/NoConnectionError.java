/*
 * Network error subclass, built either empty or wrapping the throwable that caused it.
 */
package com.dalrito.lawyerframe.network.volley;

import com.android.volley.NetworkError;

public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
