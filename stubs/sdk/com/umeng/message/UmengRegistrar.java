// Stand-in for the Umeng push SDK's registrar: a plain stand-in so that the project's code runs.
// The device token is made once (a random id) and kept in SharedPreferences "umeng_push".
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {

    private static final String PREFS = "umeng_push";
    private static final String KEY_ID = "registration_id";

    public static synchronized String getRegistrationId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
