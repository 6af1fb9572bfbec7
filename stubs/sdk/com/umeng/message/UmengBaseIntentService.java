// Stand-in for the Umeng push SDK's intent service base: a plain stand-in so that the project's code runs.
// There is no push channel here. PushAgent.deliver starts the subclass that the app named (MyPushIntentService)
// with an Intent whose String extra "body" holds the message JSON, e.g.
//   {"title":"...","text":"...","custom":"{\"aps\":{...}}"}   (see entity.UMessage)
// Each delivered Intent is handed to onMessage(Context, Intent) on the main thread, then the service stops.
package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class UmengBaseIntentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onMessage(this, intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    protected void onMessage(Context context, Intent intent) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
