/*
 * Caches the contract catalogue response: saveData writes the raw JSON to shared preferences and
 * then parses it into an in-memory ContractInfo list plus a hasMore flag. Readers reparse from
 * preferences only while the list is empty, so the data lasts as long as the stored string does.
 * The single instance also carries the contract the user picked, passed from the catalogue adapter
 * to the lawyer list screen. Parsing appends, so clearData must run before a fresh response is
 * saved or entries repeat.
 */
package com.dalrito.dalrito.business.contractExpert;

import android.content.Context;

import com.dalrito.lawyerframe.Mysharedperferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContractInfoListDataManager {

    /**
     * Preference key for the raw response; every read and write here uses it, so changing it
     * orphans previously saved data.
     */
    private final String key = "ContractInfoListDataManager";
    private static ContractInfoListDataManager ourInstance;
    private ArrayList<ContractInfo> contractInfos = new ArrayList<>();
    private boolean hasMore;

    /**
     * Set by the catalogue row click and read by ContractLawyerListActivity; it stays null until a
     * row is clicked.
     */
    private ContractInfo currentSelectedContractInfo;

    public static ContractInfoListDataManager getInstance() {
        if (ourInstance == null) {
            synchronized (ContractInfoListDataManager.class) {
                if (ourInstance == null) {
                    ourInstance = new ContractInfoListDataManager();
                }
            }
        }
        return ourInstance;
    }

    private ContractInfoListDataManager() {
    }

    public void setCurrentSelectedContractInfo(ContractInfo currentSelectedContractInfo) {
        this.currentSelectedContractInfo = currentSelectedContractInfo;
    }

    public ContractInfo getCurrentSelectedContractInfo() {
        return currentSelectedContractInfo;
    }

    public void clearData()
    {
        contractInfos.clear();
    }

    public void saveData(Context context, String jsonStr) {
        Mysharedperferences.getIinstance().putString(context, key, jsonStr);
        analyze(context);
    }

    /**
     * Parses the stored JSON only while no entries are held; parsing adds its entries to the list,
     * so a held list would get them twice. The same ArrayList instance is returned every time, so
     * adapters holding it see later changes.
     */
    public ArrayList<ContractInfo> getContractInfos(Context context) {
        if (contractInfos.isEmpty())
            analyze(context);
        return contractInfos;
    }

    /**
     * An empty list triggers a reparse, which resets hasMore from storage; a saved reply with an
     * empty contractInfoList and hasMore true reparses on every call and still returns true.
     */
    public boolean isHasMore(Context context) {
        if (contractInfos.isEmpty())
            analyze(context);
        return hasMore;
    }

    private void analyze(Context context) {
        // Reset first, so a stored string that fails to parse leaves hasMore false once the
        // JSONException is caught.
        hasMore = false;
        String jsonData = Mysharedperferences.getIinstance().getString(context, key);
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            int code = jsonObject.optJSONObject("err").optInt("code");
            // Entries are taken only when err.code is 0 (optInt gives 0 when code is absent), but
            // hasMore is read for any code.
            if (code == 0) {
                JSONArray contractInfoListJsonArray = jsonObject.optJSONArray("contractInfoList");
                for (int i = 0; i < contractInfoListJsonArray.length(); i++) {
                    JSONObject contractJson = contractInfoListJsonArray.optJSONObject(i);
                    ContractInfo contractInfo = new ContractInfo(contractJson.toString());
                    contractInfos.add(contractInfo);
                }
            }
            hasMore = jsonObject.optBoolean("hasMore");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class ContractInfo {
        private int contractType;
        private String contractName;
        private double price;
        private String type;
        private String headURL;

        /**
         * Reparses one array element from its string form; missing fields take org.json defaults:
         * 0 for contractType, an empty string for the text fields, NaN for price.
         */
        public ContractInfo(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                contractType = jsonObject.optInt("contractType");
                contractName = jsonObject.optString("contractName");
                price = jsonObject.optDouble("price");
                type = jsonObject.optString("type");
                headURL = jsonObject.optString("headURL");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public int getContractType() {
            return contractType;
        }

        public String getContractName() {
            return contractName;
        }

        public double getPrice() {
            return price;
        }

        public String getType() {
            return type;
        }

        public String getHeadURL() {
            return headURL;
        }
    }
}
