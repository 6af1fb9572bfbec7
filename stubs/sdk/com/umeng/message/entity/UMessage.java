// Stand-in for the Umeng push SDK's message: a plain stand-in so that the project's code runs.
// Built from the message JSON delivered in the "body" extra: {"title":..., "text":..., "custom":...}.
// "custom" (the app's payload, a JSON string or object) is required; title and text may be absent.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {

    public String title;
    public String text;
    public String custom;

    public UMessage(JSONObject json) throws JSONException {
        title = json.optString("title");
        text = json.optString("text");
        custom = json.getString("custom");
    }
}
