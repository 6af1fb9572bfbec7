/*
 * Holds the WeChat Pay merchant number, API key and app ID as shared string constants.
 */
package com.dalrito.dalrito.pay.wx;

public class Constants {
    // 商户号
    public static final String MCH_ID = "YOUR_WECHAT_MCH_ID";

    // API密钥
    public static final String API_KEY = "YOUR_WECHAT_API_KEY";

    //APP_ID 微信分配的公众账号ID
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

}
