/*
 * Lawyer list for the contract chosen on the catalogue screen: it reuses
 * AbstractLawyerListActivity's list, refresh and load-more handling and supplies only the
 * endpoint, the POST parameters and a header showing the contract. The selection comes from the
 * ContractInfoListDataManager singleton, where ContractListActivityAdapter stores it before
 * starting this screen.
 */
package com.dalrito.dalrito.business.contractExpert;

import android.os.Bundle;

import com.dalrito.lawyerframe.view.title.MyTitle;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.lawyer.AbstractLawyerListActivity;
import com.dalrito.dalrito.lawyer.LawyerListAdapter;
import com.dalrito.dalrito.login.UserDataManager;

import java.util.HashMap;

public class ContractLawyerListActivity extends AbstractLawyerListActivity {

    private ContractInfoListDataManager.ContractInfo currentSelectedContractInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContractLawyerHeadView contractLawyerHeadView = new ContractLawyerHeadView(this);
        currentSelectedContractInfo = ContractInfoListDataManager.getInstance().getCurrentSelectedContractInfo();
        contractLawyerHeadView.updataView(this, currentSelectedContractInfo);
        this.addHeadView(contractLawyerHeadView);
    }

    @Override
    public boolean isShowConditionFl() {
        return false;
    }

    @Override
    public void setSepcialMyTitle(MyTitle myTitle) {

    }

    @Override
    protected Class getThisClass() {
        return ContractLawyerListActivity.class;
    }

    @Override
    protected HashMap<String, String> getPostParameter() {
        // Read again on every request rather than taken from the field set in onCreate, so each
        // request uses the singleton's current selection.
        currentSelectedContractInfo = ContractInfoListDataManager.getInstance().getCurrentSelectedContractInfo();
        String userId = UserDataManager.getInstance().getUserId(this);
        HashMap<String, String> param = null;
        // With no selection the screen closes, and null is returned as the parameter map.
        if (currentSelectedContractInfo == null) {
            finish();
        } else {
            param = new HashMap<>();
            // contractType is an int sent as its decimal string, so 3 becomes "3".
            param.put("contractType", currentSelectedContractInfo.getContractType() + "");
            param.put("userId", userId);
        }
        return param;
    }

    @Override
    protected int getQueryType() {
        return 1;
    }

    @Override
    protected String getRequestUrl() {
        return Protocol.GETLAWYERLIST;
    }

    @Override
    protected boolean isNeedReflash() {
        return true;
    }

    @Override
    protected boolean isNeedLoadMore() {
        return true;
    }

    @Override
    protected LawyerListAdapter getListAdapter() {
        // Query type 1 from getQueryType is also passed to the adapter, keeping both in step.
        ContractLawyerListAdapter contractLawyerListAdapter = new ContractLawyerListAdapter(this, getQueryType());
        return contractLawyerListAdapter;
    }
}
