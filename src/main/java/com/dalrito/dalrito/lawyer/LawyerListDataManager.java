/*
 * Keeps one shared list of lawyer entries built from paged JSON results, together with the page
 * number and the "has more" flag that the caller takes from each response. addLawyerData records
 * page and hasMore, then converts each array element into a LawyerListItemEntity and appends it,
 * so entries build up across pages until clearData runs. setStartFlag ties the list to an entry
 * point. When the flag changes, it empties the list, resets paging and clears the three filter
 * data managers, so a new entry point starts from page 1 with no filters.
 */
package com.dalrito.dalrito.lawyer;

import android.content.Context;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.dalrito.lawyer.MyPopupWindow.colligate.ColligateDataManager;
import com.dalrito.dalrito.lawyer.MyPopupWindow.intelligent.IntelligentDataManager;
import com.dalrito.dalrito.lawyer.MyPopupWindow.location.LocationDataManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LawyerListDataManager {

    private static LawyerListDataManager lawyerListDataManager;
    private LawyerListDataManager() {};
    /**
     * Creates the single instance on first use. The second null check inside the lock stops a
     * thread that waited on the lock from building a second instance after another thread already
     * built one.
     */
    public static LawyerListDataManager getInstance(){
        if ( lawyerListDataManager == null ){
            synchronized(LawyerListDataManager.class){
                if ( lawyerListDataManager == null ){
                    lawyerListDataManager = new LawyerListDataManager();
                }
            }
        }
        return lawyerListDataManager;
    }

    private String titleStr;
    /**
     * Starts as an empty string rather than null, so callers can compare it without a null check.
     */
    private String businessSelectId = "";
    public String getTitleStr(){
        return titleStr;
    }

    private String startFlag;//开始页面的标志

    public void setTitleStr(String string){
        titleStr = string;
    }

    public String getBusinessSelectId(){
        return businessSelectId;
    }
    public void setBusinessSelectId(String selectId){
        this.businessSelectId = selectId;
    }


    private int page = 1;
    private int pageSize = 20;


    /**
     * Starts false, so isHasMore reports nothing more to load until a response is added or
     * clearData runs.
     */
    private boolean hasMore = false; //是否还有更多
    public boolean isHasMore(){return this.hasMore;}


    /**
     * Unlike the initial state, a reset sets hasMore to true, so after clearing the list reports
     * more to load until a response says otherwise.
     */
    public void clearData(){
        this.page = 1;
        this.hasMore = true;
        this.lawyerListData.clear();
    }

    private ArrayList<LawyerListItemEntity> lawyerListData = new ArrayList<LawyerListItemEntity>();

    /**
     * Returns the live list rather than a copy, so changes made by the caller change the stored
     * entries.
     */
    public ArrayList<LawyerListItemEntity> getLawyerListData(){
        return lawyerListData;
    }

    /**
     * Page and hasMore are overwritten with the caller's values, not incremented. They are updated
     * even when results is null, in which case no entries are added.
     */
    public void addLawyerData(BaseActivity activity, JSONArray results, int page, boolean hasMore){
        this.hasMore = hasMore;
        this.page = page;

        addLawyerListItemEntity(activity, results);
    }

    private void addLawyerListItemEntity(BaseActivity activity, JSONArray results){
        if ( results == null )
            return;

        for ( int i = 0; i < results.length(); i++ ){
            JSONObject jsonObject = results.optJSONObject(i);
            LawyerListItemEntity lawyerListItemEntity = jsonToLawyerListItemEntity(activity, jsonObject);
            if ( lawyerListItemEntity != null )
                lawyerListData.add(lawyerListItemEntity);
        }
    }

    /**
     * Always returns a new entity. For a null element the entity has no fields set and is still
     * appended to the list.
     */
    private LawyerListItemEntity jsonToLawyerListItemEntity(BaseActivity activity, JSONObject jsonObject){

        LawyerListItemEntity lawyerListItemEntity = new LawyerListItemEntity(activity);
        if ( jsonObject != null ){
            // optString gives "" for a missing key, so the setters receive empty strings rather
            // than null; a missing textPrice, for example, is not "0" and is formatted as an empty
            // price.
            String lawyerOfficeName     = jsonObject.optString("lawyerOfficeName");
            String serviceScore         = jsonObject.optString("serviceScore");
            String headURL              = jsonObject.optString("headURL");
            String textPrice            = jsonObject.optString("textPrice");
            String telRate              = jsonObject.optString("telRate");
            String telPrice             = jsonObject.optString("telPrice");
            String name                 = jsonObject.optString("name");
            String lawyerId             = jsonObject.optString("lawyerId");
            String serviceCount         = jsonObject.optString("serviceCount");
            String distance             = jsonObject.optString("distance");
            // optDouble returns the given fallback 0 when the key is missing or not numeric, and 0
            // leaves the position unset below.
            double longitude            = jsonObject.optDouble("longitude", 0);
            double latitude             = jsonObject.optDouble("latitude", 0);
            String left_time            = jsonObject.optString("remainDays");
            JSONArray jsonArray         = jsonObject.optJSONArray("special");

            lawyerListItemEntity.setCompanyName(lawyerOfficeName);
            lawyerListItemEntity.setScore(serviceScore);
            lawyerListItemEntity.setHeadUrl(headURL);
            lawyerListItemEntity.setImageWordPrice(textPrice);
            lawyerListItemEntity.setPhonePrice(telPrice);
            lawyerListItemEntity.setLawyerId(lawyerId);
            lawyerListItemEntity.setServiceFrequency(serviceCount);
            lawyerListItemEntity.setName(name);
            lawyerListItemEntity.setExpertise(jsonArray);
            lawyerListItemEntity.setTelRate(telRate);
            lawyerListItemEntity.setLeft_time(left_time);

            //距离和位置有值时才设置
            if ( !MyUtils.isEmpty(distance) )lawyerListItemEntity.setDistance(distance);
            if ( longitude != 0 )lawyerListItemEntity.setLongitude(longitude);
            if ( latitude != 0 )lawyerListItemEntity.setLatitude(latitude);
        }
        return lawyerListItemEntity;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Example: with "A" stored, calling with "B" clears this list, sets page to 1 and clears the
     * stored filters of all three managers; calling again with "B" keeps everything. The new flag
     * is stored in both cases.
     */
    public void setStartFlag(Context context, String flag){
        if ( MyUtils.isEmpty(this.startFlag) || !startFlag.equals(flag) ){
            this.clearData();
            ColligateDataManager.getInstance().clearData(context);
            LocationDataManager.getInstance().clearData(context);
            IntelligentDataManager.getInstance().clearData(context);
        }
        this.startFlag = flag;
    }

    public String getStartFlag(){
        return this.startFlag;
    }

}
