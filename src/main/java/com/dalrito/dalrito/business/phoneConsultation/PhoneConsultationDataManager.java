/*
 * Caches the phone-consultation data as a process-wide singleton. The raw JSON string is kept in
 * preferences and parsed into the lawyer, the phone-chat service and the two call counts. saveData
 * writes the string under a fixed key and re-parses it. getInstance parses the stored text lazily
 * whenever no phone-chat service is loaded yet.
 */
package com.dalrito.dalrito.business.phoneConsultation;

import android.content.Context;

import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.dalrito.business.entity.Lawyer;
import com.dalrito.dalrito.business.entity.Service;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneConsultationDataManager {
    /**
     * This is the preference key under which saveData keeps the raw response JSON.
     */
    private String key="PhoneConsultationDataManager";
    private Service telChat;
    private Lawyer lawyer;
    private long callNo;
    private long callLeftNo;
    private static PhoneConsultationDataManager ourInstance = new PhoneConsultationDataManager();

    /**
     * The check is on telChat, the last field analyzeJson assigns. A parse that stops before the
     * end leaves it null, so the next call tries again.
     */
    public static PhoneConsultationDataManager getInstance(Context context) {
        // Load the cached data from preferences when nothing is loaded yet
        if (ourInstance.getTelChat() == null)
            ourInstance.analyzeJson(context);
        return ourInstance;
    }

    private PhoneConsultationDataManager() {

    }

    public void saveData(Context context, String data){
        Mysharedperferences.getIinstance().putString(context,key,data);
        analyzeJson(context);
    }

    public void analyzeJson(Context context){
        String data=Mysharedperferences.getIinstance().getString(context,key);
        // Empty stored data changes nothing. Text that is not valid JSON is printed and leaves
        // every field unchanged.
        if (!MyUtils.isEmpty(data)){
            try {
                JSONObject json = new JSONObject(data);
                JSONObject lawyerJson=json.optJSONObject("lawyer");
                lawyer=new Lawyer(lawyerJson.toString());
                // optLong yields 0 for a missing key, so a response without callLeftNo counts as
                // no calls left. For example, {"callNo":5} gives callNo 5 and callLeftNo 0.
                callNo = json.optLong("callNo");
                callLeftNo=json.optLong("callLeftNo");

                JSONObject telChatJson=json.optJSONObject("telChat");
                telChat=new Service(telChatJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public Lawyer getLawyer() {
        return lawyer;
    }

    public Service getTelChat() {
        return telChat;
    }

    public long getCallNo() {
        return callNo;
    }
    public long getCallLeftNo() {
        return callLeftNo;
    }



}
