/*
 * Holds the discovery list for the whole process and parses the discovery JSON response.
 * DiscoveryFragment takes the shared list from getMyData when it is created, fills it from
 * json2DiscoverList after each request, and stores it back with setMyData. Because of this the
 * items outlive any single fragment instance, and a new fragment skips its first load when the
 * list is not empty. hasMore reads the paging flag from the same response.
 */
package com.dalrito.dalrito.home.discovery;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.dalrito.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryDataManager {

    private static DiscoveryDataManager discoveryDataManager;
    private List<DiscoveryFragment.DiscoverEntity> myData;

    private DiscoveryDataManager() {
    }

    /**
     * Creates the single instance on the first call, and takes the lock only while the instance is
     * still null.
     */
    public static DiscoveryDataManager getInstance() {
        if (discoveryDataManager == null) {
            synchronized (DiscoveryDataManager.class) {
                if (discoveryDataManager == null) {
                    discoveryDataManager = new DiscoveryDataManager();
                }
            }
        }
        return discoveryDataManager;
    }

    /**
     * Creates an empty list on first use, so this never returns null. The same list object comes
     * back on every call until setMyData replaces it.
     */
    public List<DiscoveryFragment.DiscoverEntity> getMyData() {
        if (myData == null) {
            myData = new ArrayList<>();
        }
        return myData;
    }

    public void setMyData(List<DiscoveryFragment.DiscoverEntity> myData) {
        this.myData = myData;
    }

    /***
     * json转成Entity
     */
    public List<DiscoveryFragment.DiscoverEntity> json2DiscoverList(BaseActivity baseActivity, String result) {
        // Returns the parsed items only when err.code is 0. A nonzero code shows err.msg as a
        // toast, and a parse failure shows the network-error toast; both of these return null. For
        // example, {"err":{"code":0},"discoverList":[]} gives an empty list, not null.
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject errObJsonObject = jsonObject.optJSONObject("err");
            int code = errObJsonObject.optInt("code");
            if (code == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("discoverList");
                List<DiscoveryFragment.DiscoverEntity> list = new ArrayList<>();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject indexObjJsonObject = jsonArray.optJSONObject(i);
                        // Missing fields become 0 or an empty string instead of raising an
                        // exception.
                        int discoverId = indexObjJsonObject.optInt("discoverId",0);
                        String picURL = indexObjJsonObject.optString("picURL");
                        String title = indexObjJsonObject.optString("title");
                        String content = indexObjJsonObject.optString("content");
                        String URL = indexObjJsonObject.optString("URL");
                        // DiscoverEntity is a non-static inner class, so a throwaway
                        // DiscoveryFragment is created only to enclose each entity.
                        DiscoveryFragment discoveryFragment = new DiscoveryFragment();
                        DiscoveryFragment.DiscoverEntity discoverEntity = discoveryFragment.new DiscoverEntity();
                        discoverEntity.setContent(content);
                        discoverEntity.setDiscoverId(discoverId);
                        discoverEntity.setPicURL(picURL);
                        discoverEntity.setTitle(title);
                        discoverEntity.setURL(URL);
                        if (discoverEntity != null) {
                            list.add(discoverEntity);
                        }
                    }
                }
                return list;
            } else {
                String msg = errObJsonObject.optString("msg");
                baseActivity.showToast(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            baseActivity.showToast(R.string.net_work_err);
        }
        return null;
    }


    /**
     * Returns false when the body is not valid JSON or has no hasMore field.
     */
    public boolean hasMore(String result) {
        boolean hasMore = false;
        try {
            JSONObject jsonObject = new JSONObject(result);
            hasMore = jsonObject.optBoolean("hasMore");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hasMore;
    }

}
