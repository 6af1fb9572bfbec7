/*
 * Keeps the last call-service info response in shared preferences and a parsed copy in a
 * process-wide singleton. saveData stores the raw JSON and re-parses it. getInstance re-parses the
 * stored copy lazily while no service is loaded. The accessors read the parsed Service and fall
 * back to an empty string, -1, 0 or null before anything has been parsed.
 */
package com.dalrito.dalrito.business.fastPhone;

import android.content.Context;

import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.dalrito.business.entity.Price;
import com.dalrito.dalrito.business.entity.Service;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FastPhoneDataManager {
    private static FastPhoneDataManager ourInstance = new FastPhoneDataManager();

    /**
     * Re-reads from preferences on every call while the price list is null, so a fresh process
     * recovers the stored response on first access.
     */
    public static FastPhoneDataManager getInstance(Context context) {
        if(ourInstance.getPriceList() == null){
            ourInstance.analyzeJson(context);
        }
        return ourInstance;
    }
    private FastPhoneDataManager() {

    }

    private String key = "FastPhoneDataManager";
    private boolean isBalanceEnough;
    private Service callCustomerService;

    public void saveData(Context context, String response){
        Mysharedperferences.getIinstance().putString(context,key,response);
        analyzeJson(context);
    }

    /**
     * An empty stored string leaves the previous state untouched. A missing callCustomerService
     * object makes getJSONObject throw, which is only logged, after isBalanceEnough has already
     * been updated.
     */
    public void analyzeJson(Context context) {
        String jsonStr = Mysharedperferences.getIinstance().getString(context, key) ;
        if(!MyUtils.isEmpty(jsonStr)){
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                isBalanceEnough = jsonObject.optBoolean("isBalanceEnough");
                JSONObject callCustomerServiceJson = jsonObject.getJSONObject("callCustomerService");
                callCustomerService = new Service(callCustomerServiceJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isBalanceEnough() {
        return isBalanceEnough;
    }

    public String getServiceName(){
        return callCustomerService != null ?callCustomerService.getServiceName() : "";
    }

    public int getServiceType(){
        return callCustomerService!=null ? callCustomerService.getServiceType() : -1;
    }

    public long getSellNo(){
        return callCustomerService !=null ? callCustomerService.getSellNo() : 0;
    }

    public String getNotes(){
        return callCustomerService != null ? callCustomerService.getNotes() : "";
    }

    public ArrayList<Price> getPriceList(){
        return callCustomerService != null ? callCustomerService.getPricelist() : null;
    }
    public Service getCallCustomerService(){
        return callCustomerService;
    }
}
