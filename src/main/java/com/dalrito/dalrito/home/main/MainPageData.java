/*
 * Caches the main page's JSON payload in shared preferences under one fixed key and parses parts
 * of it on demand. saveData stores the raw string. Each getter re-reads and re-parses the whole
 * stored string and turns one array into entity objects, so nothing parsed is kept in memory
 * between calls.
 */
package com.dalrito.dalrito.home.main;

import android.content.Context;

import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.dalrito.home.main.view.LawyerFl.LawyerFlViewEntity;
import com.dalrito.dalrito.home.main.view.LegalAidFl.LegalAidFlEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPageData {
    private static MainPageData mainPageData = null;
    private final static String KEY_NAME="MainPageData";
    /**
     * Lazy singleton created on the first call; the synchronized block with a second null check
     * stops two threads from both constructing it.
     */
    public static MainPageData getInstance(){
        if(mainPageData==null){
            synchronized (MainPageData.class){
                if(mainPageData==null){
                    mainPageData = new MainPageData();
                }
            }
        }
        return mainPageData;
    }
    private MainPageData() {
        super();
    }

    /**
     * Overwrites any earlier payload; both getters read whatever string was saved last.
     */
    public void saveData(Context context,String json){
        Mysharedperferences.getIinstance().putString(context,KEY_NAME,json);
    }
    public ArrayList<LawyerFlViewEntity> getLawyerData(Context context) {
        ArrayList<LawyerFlViewEntity> entities = new ArrayList<LawyerFlViewEntity>();
        String strJson = Mysharedperferences.getIinstance().getString(context,KEY_NAME);
        try {
            // Only this constructor can throw JSONException here, because the opt calls return
            // defaults instead; malformed JSON therefore ends in the catch and returns an empty
            // list.
            JSONObject jsonObject = new JSONObject(strJson);
            JSONArray myJsonArray = jsonObject.optJSONArray("lawyerList");
            // A missing lawyerList key, or one whose value is not an array, gives an empty list
            // rather than an error.
            if(myJsonArray==null){
                return entities;
            }
            for (int i = 0; i < myJsonArray.length(); i++) {
                JSONObject item = myJsonArray.optJSONObject(i);
                // optString yields an empty string for an absent field, e.g.
                // {"lawyerList":[{"lawyerId":"7","name":"A"}]} gives one entity with id 7, name A
                // and an empty headURL.
                String lawyerId = item.optString("lawyerId");
                String name = item.optString("name");
                String headURL = item.optString("headURL");
                LawyerFlViewEntity lawyerFlViewEntity = new LawyerFlViewEntity(lawyerId, name, headURL);
                entities.add(lawyerFlViewEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entities;
    }

    public ArrayList<LegalAidFlEntity> getLegalAidData(Context context) {
        ArrayList<LegalAidFlEntity> entities = new ArrayList<LegalAidFlEntity>();
        String strJson = Mysharedperferences.getIinstance().getString(context,KEY_NAME);
        try {

            JSONObject jsonObject = new JSONObject(strJson);
            // Same scheme as getLawyerData, but over adList, with four fields read from each
            // entry.
            JSONArray adListArray = jsonObject.optJSONArray("adList");
            if(adListArray==null){
                return entities;
            }
            for (int i = 0; i < adListArray.length(); i++) {
                JSONObject item = adListArray.optJSONObject(i);
                String adId = item.optString("adId");
                String content = item.optString("content");
                String picURL = item.optString("picURL");
                String innerPicUrl = item.optString("innerPicUrl");
                LegalAidFlEntity legalAidFlEntity = new LegalAidFlEntity(adId, content, picURL, innerPicUrl);
                entities.add(legalAidFlEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entities;

    }

}
