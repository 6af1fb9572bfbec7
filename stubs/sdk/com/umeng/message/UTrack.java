// Stand-in for the Umeng push SDK's message statistics: a plain stand-in so that the project's code runs.
// There is no statistics server here, so clicks and dismissals are only written to the log.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {

    private static final String TAG = "UTrack";

    public static UTrack getInstance(Context context) {
        return new UTrack();
    }

    public void trackMsgClick(UMessage msg) {
        Log.d(TAG, "click: " + msg.title);
    }

    public void trackMsgDismissed(UMessage msg) {
        Log.d(TAG, "dismissed: " + msg.title);
    }
}
