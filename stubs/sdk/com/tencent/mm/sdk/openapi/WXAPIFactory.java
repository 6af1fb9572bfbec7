// Stand-in for the WeChat SDK's API factory: a plain stand-in so that the project's code runs.
// There is no WeChat client here: registering succeeds for any non-empty app id and does nothing else.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null && id.length() > 0;
            }
        };
    }
}
