/*
 * Keeps the lawyer's specialty list as a raw JSON string in shared preferences under one key, and
 * turns it into LawyerSkill objects on demand. setKills stores the JSON as given. setSelected
 * edits the isSelected value of matching items and stores the JSON again. getData parses the
 * current string into a single static list that is cleared and refilled on each call.
 */
package com.dalrito.lawyerframe.modules.LawyerSkills;

import android.content.Context;

import com.dalrito.lawyerframe.Mysharedperferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawyerSkillsDataManager {

    private static LawyerSkillsDataManager manager;
    /**
     * One list is shared by every getData call, so references returned earlier see each refill.
     */
    private static List<LawyerSkill> myData;
    private String key = "LawyerSkillsDataManager";

    private LawyerSkillsDataManager() {
    }

    public static LawyerSkillsDataManager getInstance() {
        if (manager == null) {
            synchronized (LawyerSkillsDataManager.class) {
                if (manager == null) {
                    manager = new LawyerSkillsDataManager();
                    myData = new ArrayList<>();
                }
            }
        }
        return manager;
    }

    public void setKills(Context context, String json) {
        Mysharedperferences.getIinstance().putString(context, key, json);
    }

    /**
     * Once the server accepts a change to one skill, the stored JSON takes the same change, so a
     * later getData reads it.
     */
    public void setSelected(Context context, int specialId, boolean isSelected) {
        try {
            // Every item whose specialId matches is updated, not just the first, and an item
            // lacking specialId reads as 0. A parse failure is printed and leaves the stored
            // string untouched.
            JSONObject jsonObject = new JSONObject(Mysharedperferences.getIinstance().getString(context, key));
            JSONArray jsonArray = jsonObject.getJSONArray("specialList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject specialItem = jsonArray.getJSONObject(i);
                if (specialItem.optInt("specialId") == specialId) {
                    specialItem.put("isSelected", isSelected);
                }
            }
            setKills(context, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<LawyerSkill> getData(Context context) {
        // The list is cleared before parsing, so a failed parse or a non-zero error code returns
        // an empty list rather than stale items.
        myData.clear();
        String result = Mysharedperferences.getIinstance().getString(context, key);
        parserJsonData(result);
        return myData;
    }

    private void parserJsonData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject objectErr = jsonObject.optJSONObject("err");
            int err = objectErr.optInt("code");
            // Items are read only when err.code is 0. Missing fields fall back to an empty name,
            // id 0 and not selected.
            if (err == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("specialList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject specialItem = jsonArray.optJSONObject(i);
                    LawyerSkill lawyerSkill = new LawyerSkill();
                    lawyerSkill.setName(specialItem.optString("specialName"));
                    lawyerSkill.setSpecialId(specialItem.optInt("specialId"));
                    lawyerSkill.setInService(specialItem.optBoolean("isSelected"));
                    myData.add(lawyerSkill);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 擅长专业领域Item
     */
    public class LawyerSkill {
        /**
         * Mirrors the item's isSelected value in the stored JSON.
         */
        private boolean inService;
        private String name;
        private int specialId;

        public void setInService(boolean inService) {
            this.inService = inService;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSpecialId(int specialId) {
            this.specialId = specialId;
        }

        public boolean isInService() {
            return inService;
        }

        public String getName() {
            return name;
        }

        public int getSpecialId() {
            return specialId;
        }
    }
}
