/*
 * Parses a service offering from JSON, including a nested array that becomes a list of Price
 * objects, and answers questions about that list. It can find the cheapest open price or tell
 * whether no price is open. The constructor fills the fields once. Setters can later replace the
 * on flag, the notes or the whole price list, and the price queries then work on whatever list is
 * current.
 */
package com.dalrito.dalrito.business.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Service  {
    private boolean isOn;
    private String 	serviceName;
    private int serviceType;
    private String notes;
    /**
     * Starts empty so the constructor can append to it, and the price queries see an empty list
     * rather than null unless setPrice replaces it.
     */
    private ArrayList<Price> priceList = new ArrayList<>();
    private long sellNo;
    private boolean inService;
    private String imgURL;


    public Service(String objectJson){
        try {
            JSONObject jsonObject = new JSONObject(objectJson);
            isOn = jsonObject.optBoolean("isOn");
            serviceName = jsonObject.optString("serviceName");
            serviceType = jsonObject.optInt("serviceType");
            notes = jsonObject.optString("notes");
            sellNo = jsonObject.optLong("sellNo");
            inService = jsonObject.optBoolean("inService");
            imgURL = jsonObject.optString("imgURL");
            // Each array element is turned back into a string so that Price parses it with its own
            // constructor.
            JSONArray priceJsonArray = jsonObject.optJSONArray("priceList");
            for(int i = 0;i<priceJsonArray.length();i++){
                priceList.add(new Price(priceJsonArray.optJSONObject(i).toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getServiceType() {
        return serviceType;
    }

    public boolean isOn() {
        return isOn;
    }

    public String getNotes() {
        return notes;
    }

    public ArrayList<Price> getPricelist() {
        return priceList;
    }

    public void setIsOn(boolean isOn) {
        this.isOn = isOn;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPrice(ArrayList<Price> price) {
        this.priceList = price;
    }

    public String getServiceName() {
        return serviceName;
    }

    public boolean isInService() {
        return inService;
    }

    /**
     * Works in two passes. The first finds the smallest amount among open prices, and the second
     * returns the first open Price with exactly that amount, so ties go to the earlier entry. For
     * example, open prices of 30 and 20 plus a closed 10 give the 20 entry. With no open price the
     * minimum stays Double.MAX_VALUE, nothing matches, and null is returned.
     */
    public Price getLowPrice(){
        double price = Double.MAX_VALUE;
        for(int i = 0; i<priceList.size(); i ++){
            Price priceEntity = priceList.get(i);
            if(priceEntity.isOpen()){
                if(price>priceEntity.getPrice()){
                    price = priceEntity.getPrice();
                }
            }
        }

        for(int i = 0; i<priceList.size(); i ++){
            Price priceEntity = priceList.get(i);
            if(priceEntity.isOpen()){
                if(price == priceEntity.getPrice()){
                    return priceEntity;
                }
            }
        }

        return null;
    }

    /**
     * Also returns true for an empty list, because the loop returns false only when it finds an
     * open price.
     */
    public boolean isAllPriceOff(){
        for(int i = 0; i<priceList.size(); i ++){
            Price priceEntity = priceList.get(i);
            if(priceEntity.isOpen()){
                return false;
            }
        }

        return true;
    }

    public String getImgURL() {
        return imgURL;
    }

    public long getSellNo() {
        return sellNo;
    }
}
