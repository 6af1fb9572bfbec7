/*
 * Contract catalogue screen built on AbstractListActivity: it supplies the request URL with the
 * user id, saves successful responses into ContractInfoListDataManager and shows the manager's
 * list through ContractListActivityAdapter. The adapter wraps the same list instance the manager
 * fills, so a saved response shows up without the list being handed over again.
 */
package com.dalrito.dalrito.business.contractExpert;

import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dalrito.lawyerframe.AbstractListActivity;
import com.dalrito.lawyerframe.view.pullview.OnLoadMoreListener;
import com.dalrito.lawyerframe.view.pullview.OnRefreshListener;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.login.UserDataManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContractListActivity extends AbstractListActivity {

    private ArrayList<ContractInfoListDataManager.ContractInfo> contractInfos;
    private ContractListActivityAdapter contractListActivityAdapter;

    @Override
    public String getCurrentActivityName() {
        return ContractListActivity.class.getName();
    }

    @Override
    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return null;
    }

    @Override
    public BaseAdapter getBaseAdapter() {
        // The adapter is created only once; later calls reuse it, and it keeps the list obtained
        // on the first call.
        contractInfos = ContractInfoListDataManager.getInstance().getContractInfos(this);
        if (contractListActivityAdapter == null)
            contractListActivityAdapter = new ContractListActivityAdapter(this, contractInfos);
        return contractListActivityAdapter;
    }

    @Override
    public String getUrl() {
        String userId = UserDataManager.getInstance().getUserId(this);
        String url = Protocol.CONTRACTINFOLIST + "?userId=" + userId;
        return url;
    }

    /**
     * Empties the manager's list so the next saved response is not appended to old entries.
     */
    @Override
    public void clearData() {
        ContractInfoListDataManager.getInstance().clearData();
    }

    @Override
    public void requestSuccessed(String json, int curentPage, int size) {
        try {
            int code = new JSONObject(json).optJSONObject("err").optInt("code");
            // Only a zero err.code is stored; any other code keeps the previously stored response
            // and list.
            if (code == 0) {
                ContractInfoListDataManager.getInstance().saveData(this, json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isDataEmpty() {
        // contractInfos stays null until getBaseAdapter has run, so that case counts as empty.
        return contractInfos == null || contractInfos.size() == 0;
    }

    @Override
    public OnRefreshListener getOnRefreshListener() {
        return null;
    }

    @Override
    public OnLoadMoreListener getOnLoadMoreListener() {
        return null;
    }

    @Override
    public int getSize() {
        return 100;
    }

    @Override
    public String getTitleName() {
        return getString(R.string.contract_expert);
    }
}
