/*
 * Keeps the signed-in user's record as one JSON string in shared preferences under a fixed key,
 * and mirrors its fields in a process-wide singleton. Saving a record or editing one field
 * rewrites the stored string and re-parses it, and every getter re-parses before returning, so the
 * in-memory fields follow the stored string. Parsing also pushes the user id and token into
 * Mysharedperferences. Location data lives only in memory and is lost when clear drops the
 * instance.
 */
package com.dalrito.dalrito.login;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.Mysharedperferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆后用户信息管理
 */
public class UserDataManager {
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * instance. clear sets it back to null.
     */
    private static  volatile UserDataManager userDataManager = null;
    private final String key = "UserDataManager";
    private String headURL;
    private String userId = "";
    private String name;
    private String token;
    private Double longitude;
    private Double latitude;
    private AMapLocation aMapLocation;
    private String nameTip;

    public String getNameTip() {
        return nameTip;
    }

    public void setNameTip(Context context,String nameTip) {
        this.nameTip = nameTip;
        // Patches the notes field inside the stored user object and saves the record back.
        // setUserData then re-parses it, so nameTip ends up holding whatever the stored record
        // says.
        String userData = Mysharedperferences.getIinstance().getString(context, key);
        try {
            JSONObject jsonObject = new JSONObject(userData);
            jsonObject.optJSONObject("user").put("notes", nameTip);
            setUserData(context,jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private UserDataManager() {
    }

    public static UserDataManager getInstance() {
        if (userDataManager == null) {
            synchronized (UserDataManager.class) {
                if (userDataManager == null) {
                    userDataManager = new UserDataManager();
                }
            }
        }
        return userDataManager;
    }

    /**
     * An empty result is ignored, leaving the previous record and fields untouched. Otherwise the
     * record is replaced and parsed at once.
     */
    public void setUserData(Context context, String result) {
        if (!MyUtils.isEmpty(result)) {
            Mysharedperferences.getIinstance().putString(context, key, result);
            analysis(context);
        }
    }

    /**
     * Each getter re-reads and re-parses preferences, so a record saved elsewhere is seen on the
     * next call.
     */
    public String getToken(Context context) {
        analysis(context);
        return token;
    }

    public String getName(Context context) {
        analysis(context);
        return name;
    }

    public String getHeadURL(Context context) {
        analysis(context);
        return headURL;
    }

    public String getUserId(Context context) {
        analysis(context);
        return userId;
    }

    public void setName(Context context,String name) {
        this.name = name;
        String userData = Mysharedperferences.getIinstance().getString(context, key);
        try {
            JSONObject jsonObject = new JSONObject(userData);
            jsonObject.optJSONObject("user").put("name", name);
            setUserData(context,jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void setHeadUrl(Context context,String headUrl) {
        this.headURL = headUrl;
        String userData = Mysharedperferences.getIinstance().getString(context, key);
        try {
            JSONObject jsonObject = new JSONObject(userData);

            jsonObject.optJSONObject("user").put("headURL", headUrl);
            setUserData(context,jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the token and the user fields from the stored record, and optString turns missing
     * keys into empty strings. It then mirrors the id and token into Mysharedperferences. If the
     * stored text is not valid JSON, only the stored user id is reset; the token and in-memory
     * fields keep their last values.
     */
    private void analysis(Context context) {
        String userData = Mysharedperferences.getIinstance().getString(context, key);

        try {
            JSONObject jsonObject = new JSONObject(userData);
            token = jsonObject.optString("token");
            JSONObject user = jsonObject.optJSONObject("user");
            name = user.optString("name");
            headURL = user.optString("headURL");
            nameTip = user.optString("notes");
            userId = user.optString("userId");
            Mysharedperferences.getIinstance().setUserId(context, userId);
            Mysharedperferences.getIinstance().setUserToken(context, token);
        } catch (JSONException e) {
            e.printStackTrace();
            Mysharedperferences.getIinstance().setUserId(context, "");
        }
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public AMapLocation getaMapLocation() {
        return aMapLocation;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    /**
     * Caches the whole fix and copies its coordinates, so getLatitude and getLongitude stay in
     * step with the cached location.
     */
    public void setaMapLocation(AMapLocation aMapLocation) {
        this.aMapLocation = aMapLocation;
        latitude = aMapLocation.getLatitude();
        longitude = aMapLocation.getLongitude();
    }

    /**
     * Blanks the stored record and token. Dropping the singleton means the next getInstance starts
     * with empty fields and no cached location.
     */
    public void clear(Context context) {
        Mysharedperferences.getIinstance().putString(context, key, "");
        Mysharedperferences.getIinstance().setUserToken(context, "");
        userDataManager = null;
    }
}
