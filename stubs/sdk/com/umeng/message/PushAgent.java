// Stand-in for the Umeng push SDK's push agent: a plain stand-in so that the project's code runs.
// There is no push channel here. It keeps in SharedPreferences "umeng_push" whether the app enabled push and
// which intent service class the app named. deliver(body) stands for a message arriving on the push channel:
// it starts that service with an Intent whose String extra "body" holds the message JSON (see
// UmengBaseIntentService), and does nothing when push is not enabled or no class is named.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class PushAgent {

    private static final String PREFS = "umeng_push";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_SERVICE = "intent_service";

    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void enable() {
        prefs().edit().putBoolean(KEY_ENABLED, true).apply();
    }

    public void setPushIntentServiceClass(Class<? extends UmengBaseIntentService> cls) {
        prefs().edit().putString(KEY_SERVICE, cls.getName()).apply();
    }

    public void deliver(String body) {
        String service = prefs().getString(KEY_SERVICE, null);
        if (prefs().getBoolean(KEY_ENABLED, false) && service != null) {
            context.startService(new Intent().setClassName(context, service).putExtra("body", body));
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
