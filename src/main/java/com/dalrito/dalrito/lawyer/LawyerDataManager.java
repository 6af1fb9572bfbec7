/*
 * Keeps the detail of one lawyer in two places: as the raw JSON reply string in shared
 * preferences, and in memory as a parsed LawyerInfo with its service list and customer replies.
 * saveData writes the string, records the query type and rebuilds the parsed object. getLawyerInfo
 * and getLawyerId parse the stored string only when no parsed object is held yet. One LawyerInfo
 * is held at a time, so each save replaces what every later caller gets. Parsing also writes the
 * lawyer id into the preferences helper as a side effect.
 */
package com.dalrito.dalrito.lawyer;

import android.content.Context;

import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.dalrito.business.entity.Service;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 律师详情
 */
public class LawyerDataManager {
    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * cannot see a reference to a half-built instance.
     */
    private static volatile LawyerDataManager lawyerDataManager;
    /**
     * Fixed preference key, so each save overwrites the last one and only the most recently saved
     * lawyer survives.
     */
    private String key = "LawyerDataManager";

    private LawyerDataManager() {
    }

    public static LawyerDataManager getInstance() {

        // The outer check skips the lock once the instance exists. The inner check, made under the
        // lock, stops two threads that both passed the outer check from creating two instances.
        if (lawyerDataManager == null) {
            synchronized (LawyerDataManager.class) {
                if (lawyerDataManager == null) {
                    lawyerDataManager = new LawyerDataManager();
                }
            }
        }

        return lawyerDataManager;
    }

    /**
     * Kept in memory only, not in preferences. After the process restarts it reads 0 until
     * saveData or setQueryType runs.
     */
    private int queryType = 0;

    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    /**
     * The string is stored before parsing, so the preferences hold it even when parsing fails. The
     * new LawyerInfo replaces the cached one, and holders of the old reference keep the old data.
     */
    public void saveData(Context context, String data, int queryType) {
        Mysharedperferences.getIinstance().putString(context, key, data);
        this.queryType = queryType;
        lawyerInfo = new LawyerInfo(data, context);
    }


    /**
     * Never returns null: it either returns the cached object or builds one from the stored
     * string, and that object stays until the next saveData.
     */
    public LawyerInfo getLawyerInfo(Context context) {
        if (lawyerInfo == null) {
            String data = Mysharedperferences.getIinstance().getString(context, key);
            lawyerInfo = new LawyerInfo(data, context);
        }
        return lawyerInfo;
    }

    /**
     * Same lazy load as getLawyerInfo, then returns the parsed id.
     */
    public String getLawyerId(Context context) {
        if (lawyerInfo == null) {
            String data = Mysharedperferences.getIinstance().getString(context, key);
            lawyerInfo = new LawyerInfo(data, context);
        }
        return lawyerInfo.getLawyerId();
    }

    /**
     * The single parsed lawyer shared by every caller. LawyerInfo is an inner class, so each
     * instance also refers to this manager.
     */
    private LawyerInfo lawyerInfo;

    /**
     * 律师详情
     */
    public class LawyerInfo {
        private String name;
        private String lawyerId;
        private String headURL;
        private String lawyerOfficeName;
        private String serviceScore;
        private boolean favorite;
        private String notes;
        private Context context;

        /**
         * Both top-level members are optional. A missing "lawyer" keeps the empty service list and
         * null fields, and a missing "customerReply" leaves the reply list null. Invalid JSON is
         * caught and printed, leaving the object in that same default state.
         */
        public LawyerInfo(String json, Context context) {
            this.context = context;
            try {
                JSONObject jo = new JSONObject(json);
                JSONObject laywerObj = jo.optJSONObject("lawyer");
                JSONArray customerReplyArray = jo.optJSONArray("customerReply");
                setLawyerInfo(laywerObj);
                setcustomerReplyList(customerReplyArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * optString gives "" and optBoolean gives false for absent keys, so a partial lawyer
         * object still fills every field.
         */
        public void setLawyerInfo(JSONObject jo) {
            if (jo != null) {
                name = jo.optString("name");
                lawyerId = jo.optString("lawyerId");
                // Every parse rewrites the stored lawyer id, including the lazy parse done by
                // getLawyerInfo.
                Mysharedperferences.getIinstance().setLawyerId(context, lawyerId);
                headURL = jo.optString("headURL");
                lawyerOfficeName = jo.optString("lawyerOfficeName");
                serviceScore = jo.optString("serviceScore");
                favorite = jo.optBoolean("favorite");
                notes = jo.optString("notes");

                JSONArray serviceArray = jo.optJSONArray("serviceList");
                // The list is replaced rather than appended to, so parsing again never duplicates
                // services.
                serviceList = new ArrayList<Service>();
                // A lawyer offering no services has no serviceList member and keeps an empty list.
                for (int i = 0; serviceArray != null && i < serviceArray.length(); i++) {
                    JSONObject jsonObject = serviceArray.optJSONObject(i);
                    // Each service is rebuilt from the string form of its JSON element.
                    serviceList.add(new Service(jsonObject.toString()));
                }
            }
        }

        public String getName() {
            return name;
        }

        public String getLawyerId() {
            return lawyerId;
        }

        public String getHeadURL() {
            return headURL;
        }

        public String getLawyerOfficeName() {
            return lawyerOfficeName;
        }

        public String getServiceScore() {
            return serviceScore;
        }


        public boolean isFavorite() {
            return favorite;
        }

        public void setFavorite(boolean favorite) {
            this.favorite = favorite;
        }


        public String getNotes() {
            return notes;
        }

        /**
         * Starts empty so the getService lookups work when the reply has no "lawyer" member.
         */
        private ArrayList<Service> serviceList = new ArrayList<Service>();

        /**
         * The six getters map fixed service-type codes 1 to 6 onto getService, and each returns
         * null when the lawyer has no service of that type.
         */
        public Service getPersonalLawyerService() {
            return getService(1);
        }

        public Service getTextChatService() {
            return getService(2);
        }

        public Service getTelChatService() {
            return getService(3);
        }

        public Service getLiveSupportService() {
            return getService(4);
        }

        public Service getLawsuitService() {
            return getService(5);
        }

        public Service getContractService() {
            return getService(6);
        }

        /**
         * Linear scan where the first match wins. If two services share a type, the later one is
         * never returned. For example, with types [2, 5, 2], getService(2) returns the element at
         * index 0.
         */
        private Service getService(int serviceType) {
            Service service;
            for (int i = 0; i < serviceList.size(); i++) {
                service = serviceList.get(i);
                if (serviceType == service.getServiceType()) {
                    return service;
                }
            }
            return null;
        }

        /**
         * Stays null when the reply has no "customerReply" array or the JSON is invalid, and is
         * empty only for an empty array.
         */
        private ArrayList<CustomerReply> customerReplyList;

        /**
         * Each element is wrapped even if it is not an object. CustomerReply then keeps its
         * defaults.
         */
        public void setcustomerReplyList(JSONArray ja) {
            if (ja != null) {
                customerReplyList = new ArrayList<CustomerReply>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jsonObject = ja.optJSONObject(i);
                    CustomerReply customerReply = new CustomerReply(jsonObject);
                    customerReplyList.add(customerReply);
                }
            }
        }

        public ArrayList<CustomerReply> getCustomerReplyList() {
            return customerReplyList;
        }


    }

    public class CustomerReply {
        private String commentId;
        private String phoneNo;
        private String content;
        private String notes;
        private double serviceScore;
        /**
         * headUrl is the only field with a non-null default, so a reply built from a null element
         * has null text fields except this one.
         */
        private String headUrl = "";

        public CustomerReply(JSONObject jo) {
            if (jo != null) {
                commentId = jo.optString("commentId");
                phoneNo = jo.optString("phoneNo");
                content = jo.optString("content");
                notes = jo.optString("notes");
                // optDouble returns NaN when the score is missing or not a number.
                serviceScore = jo.optDouble("serviceScore");
                // The JSON key is "headURL", spelled differently from the field.
                headUrl = jo.optString("headURL");
            }
        }

        public String getCommentId() {
            return commentId;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public String getContent() {
            return content;
        }

        public String getNotes() {
            return notes;
        }

        public double getServiceScore() {
            return serviceScore;
        }

        public String getHeadUrl() {
            return headUrl;
        }
    }
}
