/*
 * Supplies fixed option lists for a combined filter (sex, specialty, years of work, price) and
 * saves the chosen option in shared preferences as a JSON array string under one key.
 * setColligateEntity writes a one-element array, replacing any earlier choice, and getSelectStrs
 * parses the stored string back into entities on each call. clearData empties the stored string
 * and drops the instance, so the next getInstance builds fresh lists.
 */
package com.dalrito.dalrito.lawyer.MyPopupWindow.colligate;

import android.content.Context;

import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.Mysharedperferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColligateDataManager {

    private ArrayList<ColligateEntity> sexStrs;
    private ArrayList<ColligateEntity> expertiseStrs;
    private ArrayList<ColligateEntity> workYearStrs;
    private ArrayList<ColligateEntity> priceStr;

    /**
     * Preference key under which the selection's JSON array string is stored.
     */
    private String key = "ColligateDataManager";

    private ArrayList<ColligateEntity> selectStrs;

    private static ColligateDataManager ourInstance;

    public static ColligateDataManager getInstance() {

        if ( ourInstance == null ){
            synchronized (ColligateDataManager.class){
                if ( ourInstance == null ){
                    ourInstance = new ColligateDataManager();
                }
            }
        }
        return ourInstance;
    }

    private ColligateDataManager() {
        initData();
    }

    /**
     * Each entry gets an id, a label, the range ends written in the label (for example "1" and "3"
     * for 1-3 years, with the upper end empty for the open top option or for non-range groups) and
     * the group name.
     */
    private void initData(){
        sexStrs = new ArrayList<ColligateEntity>();
        sexStrs.add(new ColligateEntity("1", "男", "", "", "sex"));
        sexStrs.add(new ColligateEntity("2", "女", "", "", "sex"));

        expertiseStrs = new ArrayList<ColligateEntity>();
        expertiseStrs.add(new ColligateEntity("1", "合同纠纷", "", "", "special"));
        expertiseStrs.add(new ColligateEntity("2", "房产纠纷", "", "", "special"));
        expertiseStrs.add(new ColligateEntity("3", "婚姻继承", "", "", "special"));
        expertiseStrs.add(new ColligateEntity("4", "人身损害", "", "", "special"));
        expertiseStrs.add(new ColligateEntity("5", "劳动争议", "", "", "special"));
        expertiseStrs.add(new ColligateEntity("6", "债权债务", "", "", "special"));
        expertiseStrs.add(new ColligateEntity("7", "侵权纠纷", "", "", "special"));
        expertiseStrs.add(new ColligateEntity("8", "消费维权", "", "", "special"));
        expertiseStrs.add(new ColligateEntity("9", "交通事故", "", "", "special"));
        expertiseStrs.add(new ColligateEntity("10","刑事辩护", "", "", "special"));
        expertiseStrs.add(new ColligateEntity("11","其他", "", "", "special"));


        workYearStrs = new ArrayList<ColligateEntity>();
        workYearStrs.add(new ColligateEntity("1", "1-3年", "1", "3", "workYear"));
        workYearStrs.add(new ColligateEntity("2", "3-5年", "3", "5", "workYear"));
        workYearStrs.add(new ColligateEntity("3", "5-10年", "5", "10", "workYear"));
        workYearStrs.add(new ColligateEntity("4", "十年以上", "10", "", "workYear"));

        priceStr = new ArrayList<ColligateEntity>();
        priceStr.add(new ColligateEntity("1", "0-500", "0", "500", "price"));
        priceStr.add(new ColligateEntity("2", "500-1000", "500", "1000", "price"));
        priceStr.add(new ColligateEntity("3", "2000以上", "2000", "", "price"));


    }
    public ArrayList<ColligateEntity> getSexStrs(){
        return sexStrs;
    }
    public ArrayList<ColligateEntity> getExpertiseStrs(){
        return expertiseStrs;
    }
    public ArrayList<ColligateEntity> getWorkYearStrs(){
        return workYearStrs;
    }

    public ArrayList<ColligateEntity> getPriceStr(){
        return priceStr;
    }

    public String getColligateStr(Context context){
        return Mysharedperferences.getIinstance().getString(context, this.key);
    }

    public void setColligateStr(Context context, String str){
        Mysharedperferences.getIinstance().putString(context, this.key, str);
    }

    /**
     * Clearing discards the instance, so code still holding the old reference keeps the old lists,
     * while the next getInstance runs initData again.
     */
    public void clearData(Context context){
        Mysharedperferences.getIinstance().putString(context, this.key, "");
        ourInstance = null;
    }

    /**
     * Builds a new list on every call. An empty stored string gives an empty list. Any JSON error
     * drops entries already parsed and returns an empty list, so a partly bad array yields
     * nothing. Each element is read as a string and parsed again as an object.
     */
    public ArrayList<ColligateEntity> getSelectStrs(Context context){
        selectStrs = new ArrayList<ColligateEntity>();
        String selectJsonArray = getColligateStr(context);


        if ( MyUtils.isEmpty(selectJsonArray) ) {
            selectStrs = new ArrayList<ColligateEntity>();
        } else {
            try {
                JSONArray jsonArray = new JSONArray(selectJsonArray);
                for ( int i = 0; i < jsonArray.length(); i++ ){
                    JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
                    MyUtils.log(ColligatePopupWindown.class, jsonObject.toString());

                    ColligateEntity colligateEntity = new ColligateEntity(jsonObject.toString());

                    selectStrs.add(colligateEntity);

                }
            } catch (JSONException e) {
                e.printStackTrace();

                selectStrs = new ArrayList<ColligateEntity>();

            }
        }

        return selectStrs;
    }

    /**
     * The saved array holds only this entity and overwrites any earlier selection, so a following
     * getSelectStrs returns just this one entry.
     */
    public void setColligateEntity(Context context, ColligateEntity colligateEntity){

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(colligateEntity.getJson());

        //保存
        Mysharedperferences.getIinstance().putString(context, this.key, jsonArray.toString());
    }


}
