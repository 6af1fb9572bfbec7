/*
 * Holds the logging and debug flags, the preference file names and the client and lawyer version
 * strings.
 */
package com.dalrito.lawyerframe;

public class AppConfig {
    // 是否去Log
    public static final boolean isShowLog = false;
    public static final boolean isDebug = false;
    public static final String DATA_NAME_LAWYER = "lawyer";
    public static final String DATA_NAME_DALRITO = "dalrito";

    public static final String VER_C = "2.1.1";// 客户端版本号码
    public static final String VER_L = "2.1.1";// 律师端版本号码
}
