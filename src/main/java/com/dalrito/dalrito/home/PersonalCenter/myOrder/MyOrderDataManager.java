/*
 * Keeps the user's orders in one shared, lazily created instance and fills it from JSON responses,
 * one page at a time. Each response goes through saveData, which records the page number and size,
 * reads the "haseMore" flag and appends the parsed orders to the list. clearData empties the list
 * before a fresh load. The list object itself is never replaced, so any holder of getOrderList
 * sees every change. Order and Lawyer read their fields with opt* calls, so missing keys give
 * default values instead of exceptions.
 */
package com.dalrito.dalrito.home.PersonalCenter.myOrder;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderDataManager {

    /**
     * Created on first getInstance call; the second null check inside the lock stops two threads
     * that both saw null from building two managers.
     */
    private static MyOrderDataManager ourInstance;
    private String key = "MyOrderDataManager";
    /**
     * Starts true before any response arrives; after each parse it holds that response's flag, and
     * optBoolean yields false when the key is absent.
     */
    private boolean haseMore = true;
    private int page = 1;
    private int pageSize = 20;

    public static MyOrderDataManager getInstance() {
        if (ourInstance == null) {
            synchronized (MyOrderDataManager.class) {
                if (ourInstance == null) {
                    ourInstance = new MyOrderDataManager();
                }
            }
        }
        return ourInstance;
    }

    private MyOrderDataManager() {
    }

    /**
     * This one list is handed out by getOrderList and shown by the adapter, so it is only cleared
     * or appended to, never reassigned.
     */
    private ArrayList<Order> orderList = new ArrayList<Order>();

    public int getSize() {
        return pageSize;
    }

    public int getPage() {
        return page;
    }

    /**
     * Appends without clearing, so reloading page 1 needs clearData first or every order appears
     * twice.
     */
    public void saveData(Context context, String data, int page, int pageSize) {
        this.pageSize = pageSize;
        this.page = page;
        parserData(context, data);
    }

    public ArrayList<Order> getOrderList() {
        return orderList;
    }

    public void clearData() {
        orderList.clear();
    }

    public boolean isHaseMore() {
        return haseMore;
    }

    /**
     * If the text is not valid JSON the exception is caught at construction, leaving both the list
     * and haseMore untouched; if only "orderList" is missing or not an array, haseMore still
     * updates and no orders are added.
     */
    private void parserData(Context context, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("orderList");
            haseMore = jsonObject.optBoolean("haseMore");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object entry gives null here, yet an Order is still added, with
                    // default fields and no Lawyer.
                    JSONObject ordrJson = jsonArray.optJSONObject(i);
                    Order order = new Order(ordrJson);
                    orderList.add(order);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public class Order {
        private long orderId;
        private String orderNo;
        private Lawyer lawyer;
        private int serviceType;
        private int status;
        private String createTime;
        private double amount;

        public Order(JSONObject jsonObject) {
            if (jsonObject != null) {
                // A missing "amount" gives NaN, a missing "orderId" gives 0, and a missing
                // "orderNo" gives an empty string.
                amount=jsonObject.optDouble("amount");
                orderId = jsonObject.optLong("orderId");
                orderNo = jsonObject.optString("orderNo");
                JSONObject lawyerJson = jsonObject.optJSONObject("lawyer");
                // A Lawyer is built even when "lawyer" is absent, so any order parsed from a
                // non-null object has a non-null Lawyer, with id 0 and null name and head URL.
                lawyer = new Lawyer(lawyerJson);
                serviceType = jsonObject.optInt("serviceType");
                status = jsonObject.optInt("status");
                createTime = jsonObject.optString("createTime");
            }
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setLawyer(Lawyer lawyer) {
            this.lawyer = lawyer;
        }

        public void setServiceType(int serviceType) {
            this.serviceType = serviceType;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public long getOrderId() {
            return orderId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public Lawyer getLawyer() {
            return lawyer;
        }

        public int getServiceType() {
            return serviceType;
        }

        public int getStatus() {
            return status;
        }

        public String getCreateTime() {
            return createTime;
        }

        public double getAmount() {
            return amount;
        }
    }

    public class Lawyer {
        private String name;
        private long lawyerId;
        private String headURL;

        public Lawyer(JSONObject jsonObject) {
            if (jsonObject != null) {
                name = jsonObject.optString("name");
                lawyerId = jsonObject.optLong("lawyerId");
                headURL = jsonObject.optString("headURL");
            }
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setLawyerId(long lawyerId) {
            this.lawyerId = lawyerId;
        }

        public void setHeadURL(String headURL) {
            this.headURL = headURL;
        }

        public String getName() {
            return name;
        }

        public long getLawyerId() {
            return lawyerId;
        }

        public String getHeadURL() {
            return headURL;
        }
    }
}
