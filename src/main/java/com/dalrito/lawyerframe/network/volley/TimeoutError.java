/*
 * VolleyError subclass that carries no response or cause, only its type.
 */
package com.dalrito.lawyerframe.network.volley;

import com.android.volley.VolleyError;

public class TimeoutError extends VolleyError {
    public TimeoutError() {
        super();
    }
}
