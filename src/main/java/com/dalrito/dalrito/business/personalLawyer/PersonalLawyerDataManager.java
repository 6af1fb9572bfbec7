/*
 * Holds the personal-consultant data as a process-wide singleton backed by a JSON string kept in
 * preferences. saveData stores the raw text under a fixed key and then re-parses it through
 * analyzeJson. analyzeJson rebuilds the lawyer, package, text-chat and phone-chat objects from
 * their sub-objects. getInstance parses the stored text lazily, the first time it finds no lawyer
 * loaded.
 */
package com.dalrito.dalrito.business.personalLawyer;

import android.content.Context;

import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.dalrito.business.entity.Lawyer;
import com.dalrito.dalrito.business.entity.Service;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalLawyerDataManager {
    /**
     * This is the preference key for the raw JSON. Data saved under any other key is never read
     * back by this class.
     */
    private String key="PersonalLawyerDataManager";

    private Service service;
    private Service textChat;
    private Service telChat;
    private Lawyer lawyer;

    private static PersonalLawyerDataManager ourInstance = new PersonalLawyerDataManager();

    /**
     * The context is used only for that load. Once a lawyer is parsed, later calls return the
     * cached objects without reading preferences.
     */
    public static PersonalLawyerDataManager getInstance(Context context) {
        // Load the cached data from preferences when nothing is loaded yet
        if (ourInstance.getLawyer()==null)
            ourInstance.analyzeJson(context);
        return ourInstance;
    }

    private PersonalLawyerDataManager() {

    }

    public void saveData( Context context,String data){
        Mysharedperferences.getIinstance().putString(context,key,data);
        // Parsing re-reads the value from preferences rather than using data directly, so the
        // fields follow what is stored.
        analyzeJson(context);
    }

    public void analyzeJson(Context context){
        String data=Mysharedperferences.getIinstance().getString(context,key);
        // Empty stored data leaves every field as it was. If the text is not valid JSON, the
        // JSONObject constructor throws before any field is assigned; the error is printed and the
        // old objects are kept.
        if (!MyUtils.isEmpty(data)){
            try {
                JSONObject json = new JSONObject(data);
                JSONObject lawyerJson=json.optJSONObject("lawyer");
                lawyer=new Lawyer(lawyerJson.toString());

                JSONObject serviceJson=json.optJSONObject("service");
                service=new Service(serviceJson.toString());

                JSONObject textChatJson=json.optJSONObject("textChat");
                textChat=new Service(textChatJson.toString());

                JSONObject telChatJson=json.optJSONObject("telChat");
                telChat=new Service(telChatJson.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public Service getService() {
        return service;
    }

    public Service getTextChat() {
        return textChat;
    }

    public Service getTelChat() {
        return telChat;
    }

    public Lawyer getLawyer() {
        return lawyer;
    }
}
