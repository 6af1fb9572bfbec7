/*
 * Holds a lawyer's name, numeric id and head-image URL, parsed once from a JSON object string and
 * then read through getters only.
 */
package com.dalrito.dalrito.business.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Lawyer {
    private String name;
    private long lawyerId;
    private String headURL;

    /**
     * Missing keys fall back to the opt defaults of an empty string or 0. Malformed JSON is only
     * logged, which leaves the strings null and the id 0.
     */
    public Lawyer(String objectJson){
        try {
            JSONObject topJsonObject = new JSONObject(objectJson);
            this.name = topJsonObject.optString("name");
            this.lawyerId = topJsonObject.optLong("lawyerId");
            this.headURL = topJsonObject.optString("headURL");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public long getLawyerId() {
        return lawyerId;
    }

    public String getHeadURL() {
        return headURL;
    }
}
