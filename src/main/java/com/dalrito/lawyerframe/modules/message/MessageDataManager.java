package com.dalrito.lawyerframe.modules.message;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.Mysharedperferences;

public class MessageDataManager {

    private static MessageDataManager sInstance;

    /**
     * Created lazily once. The null check is repeated inside the lock so two threads can't both
     * create an instance.
     */
    public static MessageDataManager getInstance() {
        if (sInstance == null) {
            synchronized (MessageDataManager.class) {
                if (sInstance == null) {
                    sInstance = new MessageDataManager();
                }
            }
        }

        return sInstance;
    }

    private MessageDataManager() {

    }

    /**
     * Builds a cache key per app package and per account. It uses the user id for
     * com.dalrito.dalrito and the lawyer id for com.dalrito.lawyer, falling back to the device
     * id when the stored id is "". For example, user id "42" gives "MessageDataCacheJsonUser42". A
     * null context or any other package gives "".
     */
    private String generateTheKey(Context context){
        String theKey="";
        if(context!=null){
            String packageName=context.getPackageName();
            TelephonyManager tm = ( TelephonyManager ) context.getSystemService(context.TELEPHONY_SERVICE);
            String user="";
            if(packageName.equals("com.dalrito.dalrito")){
                if(Mysharedperferences.getIinstance().getUserId(context).equals("")){
                    user=tm.getDeviceId();
                }else {
                    user= Mysharedperferences.getIinstance().getUserId(context);
                }
                theKey="MessageDataCacheJsonUser"+user;
            }
            if(packageName.equals("com.dalrito.lawyer")){
                if(Mysharedperferences.getIinstance().getLawyerId(context).equals("")){
                    user=tm.getDeviceId();
                }else {
                    user= Mysharedperferences.getIinstance().getLawyerId(context);
                }
                theKey="MessageDataCacheJsonLawyer"+user;
            }
        }

        return theKey;
    }

    /**
     *
     * 获取CacheJson
     */
    public String getMessageListData(Context context) {
        String theKey=generateTheKey(context);
        return Mysharedperferences.getIinstance().getString(context,theKey);
    }
    /**
     * 设置CacheJson
     */
    public void setLawyerMessageListData(Context context,String json) {
        String theKey=generateTheKey(context);
        // Nothing is written when no key could be built.
        if(!MyUtils.isEmpty(theKey)){
            Mysharedperferences.getIinstance().putString(context,theKey,json);
        }

    }


    /**
     * 获取CacheJson
     */

    public String getLaywerMessageListData(Context context) {
        String theKey=generateTheKey(context);
        return Mysharedperferences.getIinstance().getString(context,theKey);
    }
    /**
     * 设置CacheJson
     */
    public void setMessageListData(Context context,String json) {
        String theKey=generateTheKey(context);
        Mysharedperferences.getIinstance().putString(context,theKey,json);
    }

    /**
     * 获取CacheJson
     */
    public String getConversationListData(Context context) {
        // Keyed per account like the message list, so another account never reads this cache.
        return Mysharedperferences.getIinstance().getString(context,"ConversationDataCacheJson"+generateTheKey(context));
    }
    /**
     * 设置CacheJson
     */
    public void setConversationListData(Context context,String json) {

        Mysharedperferences.getIinstance().putString(context,"ConversationDataCacheJson"+generateTheKey(context),json);
    }

}
