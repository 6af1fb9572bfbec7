/*
 * Supplies the city and district lists behind the city picker and stores the picked names. A
 * lazily created singleton parses the raw city_list resource on the first call to either list
 * getter. The result is a list of city names and a parallel list of district lists; if parsing
 * throws, both are reset to null so the next getter call parses again. The JSON is read by
 * splitting its text, so the cities keep the order of the keys in the file. The picked names are
 * kept in shared preferences under two fixed keys.
 */
package com.dalrito.lawyerframe.modules.CityList.LawyerAuth.location;

import android.content.Context;

import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.R;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地区管理类
 */
public class LocationDataManager {
    private static LocationDataManager ourInstance;

    private LocationDataManager() {
    }

    /**
     * Creation is double-checked on the class lock; later calls return the same instance.
     */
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


    private String locationJson;
    private ArrayList<String> locationData1;
    private ArrayList<ArrayList<String>> locationData2;

    /**
     * 解析地区数据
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
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            strings.add(jsonArray.optString(i));
        }
        return strings;
    }

    /**
     * Either getter parses both lists, so a call to one also fills the other for later calls.
     */
    public ArrayList<String> getLocationData1(Context context) {
        if (null == locationData1)
            analyzeLocationJson(context);
        return locationData1;
    }

    public ArrayList<ArrayList<String>> getLocationData2(Context context) {
        if (null == locationData2)
            analyzeLocationJson(context);
        return locationData2;
    }

    public String getLocationData1Str(Context context) {
        return Mysharedperferences.getIinstance().getString(context, "LocationData1");
    }

    public void setLocationData1Str(Context context, String data1Str) {
        Mysharedperferences.getIinstance().putString(context, "LocationData1", data1Str);
    }

    public String getLocationData2Str(Context context) {
        return Mysharedperferences.getIinstance().getString(context, "LocationData2");
    }

    public void setLocationData2Str(Context context, String data2Str) {
        Mysharedperferences.getIinstance().putString(context, "LocationData2", data2Str);
    }

    /**
     * Reads the whole resource into one buffer sized by available() and decodes it as UTF-8. If
     * reading fails or yields an empty string, the built-in sample JSON from getLocationJsonTest
     * is used instead.
     */
    private String getLocationJson(Context context) {
        String json = "";
        try (InputStream in = context.getResources().openRawResource(R.raw.city_list)) {
            //获取文件的字节数
            int lenght = in.available();
            //创建byte数组
            byte[] buffer = new byte[lenght];
            //将文件中的数据读到byte数组中
            in.read(buffer);
            //设置编码格式
            json = new String(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (MyUtils.isEmpty(json)) {
            json = getLocationJsonTest();
        }
        return json;
    }

    /**
     * Builds a fixed five-key object whose values are the two sample arrays below, so the picker
     * has data when the resource gives none.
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
        JSONArray jsonArray = new JSONArray();
        jsonArray.put("朝阳");
        jsonArray.put("炫舞");
        jsonArray.put("测完");
        jsonArray.put("屌丝");
        jsonArray.put("程序猿");
        jsonArray.put("工程师");
        jsonArray.put("测试");
        jsonArray.put("残品");
        jsonArray.put("产品");
        jsonArray.put("完了");
        return jsonArray;
    }

    private JSONArray getLocationJsonTest3() {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put("朝阳");
        jsonArray.put("炫舞");
        jsonArray.put("测完");
        jsonArray.put("屌丝");
        jsonArray.put("程序猿");
        jsonArray.put("工程师");
        return jsonArray;
    }

    /**
     * Takes each key as the text between the last quote before a colon and that colon. For
     * {"A":["x"],"B":["z"]} the split gives {"A , ["x"],"B and ["z"]}, with the closing quotes
     * kept. The final segment is skipped, and the first two, minus their closing quote, yield A
     * and B.
     */
    public ArrayList<String> getData1(String data) {
        ArrayList<String> list = new ArrayList<>();
        String[] singleData = data.split(":");
        for (int j = 0; j < singleData.length - 1; j++) {
            String a = singleData[j].substring(0, singleData[j].length() - 1);
            int last = a.lastIndexOf("\"");
            list.add(a.substring(last + 1, a.length()));
        }
        return list;
    }

    /**
     * Splits on ']' so each segment holds one array, takes the text after its '[', and keeps each
     * comma-separated part that contains a quote, with the quotes removed. For the same input the
     * segments give [x], [z] and, from the trailing }, an empty list. List i therefore holds the
     * districts of city i, and one extra empty list ends it.
     */
    public ArrayList<ArrayList<String>> getData2(String data) {
        ArrayList<ArrayList<String>> list = new ArrayList<>();
        String[] singleData = data.split("]");
        for (int i = 0; i < singleData.length; i++) {
            ArrayList<String> list1 = new ArrayList<>();
            String data2 = singleData[i];
            int start = data2.indexOf("[");
            data2 = data2.substring(start + 1);
            String[] str = data2.split(",");
            if (str.length == 0)
                list1.add(str[0].trim());
            else
                for (int j = 0; j < str.length; j++) {
                    if (str[j].contains("\""))
                        list1.add(str[j].replaceAll("\"", "").trim());
                }
            list.add(list1);
        }
        return list;
    }
}
