// Stand-in for the WeChat SDK's API handle: a plain stand-in so that the project's code runs.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);
}
