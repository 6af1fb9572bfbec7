/*
 * One filter option that can be turned to and from a JSON object. The JSON keys match the field
 * names except frome, which is written and read as "from". The string constructor throws
 * JSONException for text that is not a JSON object. A key that is absent on reading becomes the
 * empty string through optString.
 */
package com.dalrito.dalrito.lawyer.MyPopupWindow.colligate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 综合筛选的一项。type 为 "sex"、"special"、"workYear" 或 "price"；frome/to 是年限或价格区间，
 * 开放区间的 to 为空。getJson() 写出的对象可由 ColligateEntity(String json) 原样读回。
 */
public class ColligateEntity {

    private String id;
    private String name;
    private String frome;
    private String to;
    private String type;

    public ColligateEntity(String id, String name, String frome, String to, String type) {
        this.id = id;
        this.name = name;
        this.frome = frome;
        this.to = to;
        this.type = type;
    }

    public ColligateEntity(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // optString returns "" for a missing key, so no field is null after parsing.
        id = jsonObject.optString("id");
        name = jsonObject.optString("name");
        frome = jsonObject.optString("from");
        to = jsonObject.optString("to");
        type = jsonObject.optString("type");
    }

    public JSONObject getJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // With Android's org.json, putting a null value drops the key, so a null field reads
            // back as "" rather than null.
            jsonObject.put("id", id);
            jsonObject.put("name", name);
            jsonObject.put("from", frome);
            jsonObject.put("to", to);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            // Errors are only printed; whatever keys were added before the failure are still
            // returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFrome() {
        return frome;
    }

    public String getTo() {
        return to;
    }

    public String getType() {
        return type;
    }
}
