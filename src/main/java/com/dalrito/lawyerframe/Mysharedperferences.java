/*
 * A lazily created singleton that wraps SharedPreferences. It has typed put and get helpers plus
 * named accessors for ids, tokens, chat state, the phone number and an image-text flag. Each call
 * opens the file chosen by getName from the caller's package name, so the two app builds keep
 * separate stores, and every put commits synchronously. Missing keys read as "", 0, false or 0L.
 * The instance holds no Context, so callers pass one on every call.
 */
package com.dalrito.lawyerframe;

import android.content.Context;
import android.content.SharedPreferences;

public class Mysharedperferences {
    /**
     * volatile makes the instance set under the lock visible to threads that read it without
     * locking.
     */
    private static volatile Mysharedperferences mysharedperferences;

    // 律师
    private final String LAWERID = "lawyerId";// 律师ID
    private final String USERID = "userId";
    private final String ORDERID = "orderId";
    private final String FREEASKID = "freeaskId";
    private final String CHATID = "chatId";// 聊天ID
    private final String CHATSTATUS = "chatStatus";// 聊天的状态
    private final String USERTOKEN = "usertoken";// 客户端的token
    /**
     * The stored key text is what persists; changing it leaves tokens already saved under the old
     * key unread.
     */
    private final String LAWYERTOKEN = "lawywertoken";// 律师的token

    private final String PHONENO = "phoneNo";// 手机号码
    private final String IS_IMGTEXT = "isImgText";//是否图文问律师

    private Mysharedperferences() {
    }

    /**
     * Double-checked locking: the outer check avoids taking the lock after the first creation, and
     * the inner check stops two threads that both saw null from creating two instances.
     */
    public static Mysharedperferences getIinstance() {
        if (mysharedperferences == null) {
            synchronized (Mysharedperferences.class) {
                if (mysharedperferences == null) {
                    mysharedperferences = new Mysharedperferences();
                }
            }
        }
        return mysharedperferences;
    }

    // /////////////////////////////////////////////////////////////////////////
    // String存储相关

    public void putString(Context context, String key, String value) {
        // commit writes before returning, on the calling thread; the same pattern is used by every
        // put method below.
        SharedPreferences sharedPreferences = context.getSharedPreferences(getName(context), context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(getName(context), context.MODE_PRIVATE);
        // An absent key and a stored empty string both come back as "".
        return sharedPreferences.getString(key, "");
    }

    // /////////////////////////////////////////////////////////////////////////
    // int类型

    public void putInt(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(getName(context), context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(getName(context), context.MODE_PRIVATE);
        // 0 is returned for a missing key, so it cannot be told apart from a stored 0.
        return sharedPreferences.getInt(key, 0);
    }

    // /////////////////////////////////////////////////////////////////////////
    // Boolean类型

    public void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(getName(context), context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(getName(context), context.MODE_PRIVATE);
        // Returns false when the key is missing.
        return sharedPreferences.getBoolean(key, false);
    }

    public void putLong(Context context, String key, long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(getName(context), context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLong(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(getName(context), context.MODE_PRIVATE);
        // BaseApplication.clearLocalFile relies on this 0 default to mean "never cleared".
        return sharedPreferences.getLong(key, 0);
    }

    /**
     * 根据包名生成
     */
    private String getName(Context context) {
        String name;
        // Only that exact package name selects DATA_NAME_DALRITO; every other package uses
        // DATA_NAME_LAWYER.
        if ("com.dalrito.dalrito".equals(context.getPackageName())) {
            name = AppConfig.DATA_NAME_DALRITO;
        } else {
            name = AppConfig.DATA_NAME_LAWYER;
        }
        return name;
    }

    // ***************************************************************************************************
    public String getLawyerId(Context context) {
        // The accessors below are thin wrappers that fix the key for each value, so callers never
        // spell the key strings themselves.
        return getString(context, LAWERID);
    }

    public void setLawyerId(Context context, String lawyerId) {
        putString(context, LAWERID, lawyerId);
    }

    public String getUserId(Context context) {
        return getString(context, USERID);
    }

    public void setUserId(Context context, String userId) {
        putString(context, USERID, userId);
    }

    public String getOrderId(Context context) {
        return getString(context, ORDERID);
    }

    public void setOrderId(Context context, String orderId) {
        putString(context, ORDERID, orderId);
    }

    public String getFreeAskId(Context context) {
        return getString(context, FREEASKID);
    }

    public void setFreeAskId(Context context, String freeaskId) {
        putString(context, FREEASKID, freeaskId);
    }

    public String getChatId(Context context) {
        return getString(context, CHATID);
    }

    public void setChatId(Context context, String chatId) {
        putString(context, CHATID, chatId);
    }

    public String getChatStatus(Context context) {
        return getString(context, CHATSTATUS);
    }

    public void setChatStatus(Context context, String chatStatus) {
        putString(context, CHATSTATUS, chatStatus);
    }

    public String getUserToken(Context context) {
        return getString(context, USERTOKEN);
    }

    public void setUserToken(Context context, String userToken) {
        putString(context, USERTOKEN, userToken);
    }

    public String getLawyerToken(Context context) {
        return getString(context, LAWYERTOKEN);
    }

    public void setLawyerToken(Context context, String lawyerToken) {
        putString(context, LAWYERTOKEN, lawyerToken);
    }

    public void setPhoneNo(Context context, String phoneNo) {
        putString(context, PHONENO, phoneNo);
    }

    public String getPhoneNo(Context context) {
        return getString(context, PHONENO);
    }

    public void setIsImgText(Context context, boolean imgText) {
        // Stored as a boolean, so an unset flag reads as false.
        putBoolean(context, IS_IMGTEXT, imgText);
    }

    public boolean getIsImgText(Context context) {
        return getBoolean(context, IS_IMGTEXT);
    }
}
