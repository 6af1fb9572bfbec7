/*
 * Supplies two-level location data to the location popup: a list of top-level names and, parallel
 * to it, a list of sub-name lists. Both are parsed from the raw city_list resource on first
 * request and cached in the singleton. If the resource cannot be read or is empty, a small
 * built-in JSON object is used instead. The user's chosen names are stored separately as two
 * strings in shared preferences. clearData blanks those strings and drops the singleton, so the
 * next getInstance parses again.
 */
package com.dalrito.dalrito.lawyer.MyPopupWindow.location;

import android.content.Context;

import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.dalrito.R;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationDataManager {
    private String locationJson;
    /**
     * Index i here is meant to line up with index i of locationData2; both are null until first
     * requested, and null again after a failed parse.
     */
    private ArrayList<String> locationData1;
    private ArrayList<ArrayList<String>> locationData2;

    private static LocationDataManager ourInstance;

    public static LocationDataManager getInstance() {
        if (ourInstance == null) {
            synchronized (LocationDataManager.class) {
                if (ourInstance == null) {
                    ourInstance = new LocationDataManager();
                }
            }
        }
        return ourInstance;
    }

    private LocationDataManager() {
    }

    public void clearData(Context context) {
        Mysharedperferences.getIinstance().putString(context, "LocationData1", "");
        Mysharedperferences.getIinstance().putString(context, "LocationData2", "");
        ourInstance = null;
    }

    /**
     * If either parser throws, both caches are set back to null, so the next getter call parses
     * again.
     */
    private void analyzeLocationJson(Context context) {
        locationJson = getLocationJson(context);
        locationData1 = new ArrayList<>();
        MyUtils.log(LocationDataManager.class, locationJson);
        locationData2 = new ArrayList<>();

        try {
            locationData1 = getData1(locationJson);
            locationData2 = getData2(locationJson);
        } catch (Exception e) {
            e.printStackTrace();
            locationData1 = null;
            locationData2 = null;
        }
    }

    private ArrayList<String> analyzeLocationData2(JSONArray jsonArray) {
        ArrayList<String> data = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            data.add(jsonArray.optString(i));
        }
        return data;
    }

    public ArrayList<String> getLocationData1(Context context) {
        if (locationData1 == null) {
            analyzeLocationJson(context);
        }
        return locationData1;
    }

    // Extracts the keys (the text in quotes just before each ':') in file order
    public ArrayList<String> getData1(String locationJson) {
        ArrayList<String> list = new ArrayList<>();

        // Works on raw text, not JSON. For {"A":["x"],"B":["y"]} the pieces are {"A, then
        // ["x"],"B, then ["y"]}. Each piece loses its last character (the closing quote), and the
        // text after its last remaining quote is taken, giving A then B. The final piece is
        // skipped. Names must contain no ':' or quote characters for this to line up.
        String[] splits = locationJson.split(":");
        for (int i = 0; i < splits.length - 1; i++) {
            String s = splits[i].substring(0, splits[i].length() - 1);
            int last = s.lastIndexOf("\"");
            list.add(s.substring(last + 1, s.length()));
        }
        return list;
    }

    // Extracts the quoted values of each '[...]' array in file order
    public ArrayList<ArrayList<String>> getData2(String locationJson) {
        ArrayList<ArrayList<String>> list = new ArrayList<>();

        // For {"A":["x"],"B":["y"]} the pieces are {"A":["x", then ,"B":["y", then }. Each piece
        // gives the text after its '[', which here is x and y. The trailing } has no '[' (indexOf
        // gives -1, so the whole piece is used) and adds an empty list. This list therefore has
        // one more entry than getData1's.
        String[] splits = locationJson.split("]");
        for (int i = 0; i < splits.length; i++) {
            ArrayList<String> list1 = new ArrayList<>();

            String s = splits[i];
            int startIndex = s.indexOf("[");
            String[] content = s.substring(startIndex + 1).split(",");
            if (content.length == 0) {
                list1.add(content[0].trim());
            } else {
                for (int j = 0; j < content.length; j++) {
                    // Only pieces with a quote are kept, so an empty array gives an empty list;
                    // quotes are removed and whitespace trimmed.
                    if (content[j].contains("\"")) {
                        list1.add(content[j].replaceAll("\"", "").trim());
                    }
                }
            }
            list.add(list1);
        }
        return list;
    }

    public ArrayList<ArrayList<String>> getLocationData2(Context context) {
        if (locationData2 == null) {
            analyzeLocationJson(context);
        }
        return locationData2;
    }

    /**
     * Returns the stored name of the selected top-level entry, not the parsed list.
     */
    public String getLocationData1Str(Context context) {
        return Mysharedperferences.getIinstance().getString(context, "LocationData1");
    }

    public void setLocationData1Str(Context context, String str) {
        Mysharedperferences.getIinstance().putString(context, "LocationData1", str);
    }

    public String getLocationData2Str(Context context) {
        return Mysharedperferences.getIinstance().getString(context, "LocationData2");
    }

    public void setLocationData2Str(Context context, String str) {
        Mysharedperferences.getIinstance().putString(context, "LocationData2", str);
    }

    private String getLocationJson(Context context) {
        String result = "";
        try (InputStream in = context.getResources().openRawResource(R.raw.city_list)) {
            int lenght = in.available();                    //获取文件的字节数
            byte[] buffer = new byte[lenght];                    //创建byte数组
            in.read(buffer);                    //将文件中的数据读到byte数组中
            result = new String(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception above leaves result empty, so control falls through to the built-in data.
        if (MyUtils.isEmpty(result)) {
            result = getLocationJsonTest();
        }
        return result;
    }

    /**
     * Built as a JSONObject so that its toString has the same key:[...] text shape that getData1
     * and getData2 parse.
     */
    private String getLocationJsonTest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("北京", getLocationJsonTest2());
            jsonObject.put("南京", getLocationJsonTest3());
            jsonObject.put("上海", getLocationJsonTest2());
            jsonObject.put("广东", getLocationJsonTest3());
            jsonObject.put("深圳", getLocationJsonTest2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private JSONArray getLocationJsonTest2() {
        JSONArray jSONArray = new JSONArray();
        jSONArray.put("朝阳");
        jSONArray.put("炫舞");
        jSONArray.put("测完");
        jSONArray.put("屌丝");
        jSONArray.put("程序猿");
        jSONArray.put("工程师");
        jSONArray.put("测试");
        jSONArray.put("残品");
        jSONArray.put("产品");
        jSONArray.put("完了");
        return jSONArray;
    }

    private JSONArray getLocationJsonTest3() {
        JSONArray jSONArray = new JSONArray();
        jSONArray.put("朝阳");
        jSONArray.put("炫舞");
        jSONArray.put("测完");
        jSONArray.put("屌丝");
        jSONArray.put("程序猿");
        jSONArray.put("工程师");
        return jSONArray;
    }
}
