/*
 * A single static factory that passes the resource and duration to Toast.makeText with the
 * application context; callers still call show().
 */
package com.dalrito.lawyerframe.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 用应用的Context生成Toast，页面关闭后也能显示
 */
public class MyToast {

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context.getApplicationContext(), resId, duration);
    }
}
