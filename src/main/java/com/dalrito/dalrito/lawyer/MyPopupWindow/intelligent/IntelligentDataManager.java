/*
 * Keeps the lawyer-list sort choice as one integer index, saved in shared preferences under a
 * single key, that points into a fixed list of six sort labels. setIntelligentId stores the index,
 * getIntelligentId reads it back as -1 when unset, and getIntelligentStr maps it to its label.
 * clearData blanks the stored value and drops the singleton, so the next getInstance builds a new
 * one.
 */
package com.dalrito.dalrito.lawyer.MyPopupWindow.intelligent;

import android.content.Context;

import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.Mysharedperferences;

import java.util.ArrayList;

public class IntelligentDataManager {
    private String key = "IntelligentDataManager";

    private static IntelligentDataManager ourInstance;

    public static IntelligentDataManager getInstance() {
        if (ourInstance == null) {
            synchronized (IntelligentDataManager.class) {
                if (ourInstance == null) {
                    ourInstance = new IntelligentDataManager();
                }
            }
        }
        return ourInstance;
    }

    private IntelligentDataManager() {
    }

    public void clearData(Context context) {
        Mysharedperferences.getIinstance().putString(context, key, "");
        ourInstance = null;
    }

    public ArrayList<String> getIntelligentSortData() {
        ArrayList<String> data = new ArrayList<>();
        data.add("综合排序");
        data.add("评价等级");
        data.add("服务次数");
        data.add("职业年限");
        data.add("价格由高到低");
        data.add("价格由低到高");
        return data;
    }

    public void setIntelligentId(Context context, int id) {
        Mysharedperferences.getIinstance().putString(context, key, "" + id);
    }

    /**
     * An empty or missing stored string gives -1, meaning no choice; a stored string that is not
     * numeric makes parseInt throw NumberFormatException.
     */
    public int getIntelligentId(Context context) {
        String id = Mysharedperferences.getIinstance().getString(context, key);
        int selectedId;
        if (MyUtils.isEmpty(id)) {
            selectedId = -1;
        } else {
            selectedId = Integer.parseInt(id);
        }
        return selectedId;
    }

    public String getIntelligentStr(Context context) {
        return getIntelligentId(context) < 0 ? "" : getIntelligentSortData().get(getIntelligentId(context));
    }

    /**
     * Shifts the stored index up by one, so unset (-1) becomes 0 and the first label (0) becomes
     * 1.
     */
    public int getIntelligentSelectedId(Context context) {
        int id = getIntelligentId(context);
        return id + 1;
    }
}
