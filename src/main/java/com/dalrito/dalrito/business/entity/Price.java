/*
 * Parses one price option from a JSON object string into an id, a cycle label, an amount and an
 * open flag, which are read-only afterwards. Service builds its price list from these objects.
 */
package com.dalrito.dalrito.business.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Price {
    private long priceId;
    private String cycle;
    private double price;
    private boolean isOpen;

    /**
     * Absent keys get the opt defaults: 0 for the id, an empty string for the cycle, NaN for the
     * price and false for the open flag. Unparseable text leaves every field at its Java default.
     */
    public Price(String objectJson){
        try {
            JSONObject jsonObject = new JSONObject(objectJson);
            priceId = jsonObject.optLong("priceId");
            cycle = jsonObject.optString("cycle");
            price = jsonObject.optDouble("price");
            isOpen = jsonObject.optBoolean("isOpen");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public long getPriceId() {
        return priceId;
    }

    public String getCycle() {
        return cycle;
    }

    public double getPrice() {
        return price;
    }

    public boolean isOpen() {
        return isOpen;
    }


}
