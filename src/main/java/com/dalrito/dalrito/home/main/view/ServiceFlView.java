/*
 * Shows three service tiles, each opening its own screen. The GPS-support and lawsuit-agent tiles
 * first pass the stored user id to MyUtils.checkLogin and stop if it returns true. The contract
 * tile opens its list with no check.
 */
package com.dalrito.dalrito.home.main.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.business.contractExpert.ContractListActivity;
import com.dalrito.dalrito.business.gpsSupport.GpsSupportMapActivity;
import com.dalrito.dalrito.business.lawsuitAgent.LawsuitAgentActivity;
import com.dalrito.dalrito.login.LoginActivity;
import com.dalrito.dalrito.login.UserDataManager;

public class ServiceFlView extends LinearLayout implements View.OnClickListener {
    private Context context;
    /**
     * Unlike the other sections, these tiles are LinearLayouts, so the layout must declare them
     * with that type or the casts fail.
     */
    private LinearLayout gpsSupport,lawsuitAgent,noLawsuitCntract;
    private BaseActivity baseActivity;
    public ServiceFlView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.service_fl, this);
        gpsSupport = (LinearLayout) view.findViewById(R.id.gpsSupport);
        lawsuitAgent = (LinearLayout) view.findViewById(R.id.lawsuitAgent);
        noLawsuitCntract = (LinearLayout) view.findViewById(R.id.noLawsuitCntract);
        gpsSupport.setOnClickListener(this);
        lawsuitAgent.setOnClickListener(this);
        noLawsuitCntract.setOnClickListener(this);
    }

    /**
     * Must be called before any tap, because all three launch paths use baseActivity.
     */
    public void updateView(BaseActivity baseActivity) {
        this.baseActivity=baseActivity;
    }

    @Override
    public void onClick(View v) {
        // Unmatched view ids fall through without any action.
        switch (v.getId()){
            case R.id.gpsSupport://gps现场支持
                MyUtils.log(ServiceFlView.class,"gps现场支持");
                startGpsSupportActivity();
                break;
            case R.id.lawsuitAgent://诉讼代理
                MyUtils.log(ServiceFlView.class,"诉讼代理");
                startLawsuitAgentActivity();
                break;
            case R.id.noLawsuitCntract://非诉（合同）服务
                MyUtils.log(ServiceFlView.class,"非诉（合同）服务");
                startContractListActivity();
                break;

        }
    }
/**
 * Starts from the view's own context, while the other two launches go through baseActivity.
 */
private void startLawsuitAgentActivity() {
    String userId = UserDataManager.getInstance().getUserId(baseActivity);
    if (MyUtils.checkLogin(baseActivity, userId, LoginActivity.class)) {
        return;
    }
    Intent intent = new Intent();
    intent.setClass(context, LawsuitAgentActivity.class);
    context.startActivity(intent);
}
/**
 * Opens without the login gate that the other two tiles use.
 */
private void startContractListActivity() {
    Intent intent = new Intent();
    intent.setClass(baseActivity, ContractListActivity.class);
    baseActivity.startActivity(intent);
}
/**
 * A true result from checkLogin ends the method before the map screen is started.
 */
private void startGpsSupportActivity() {
    String userId = UserDataManager.getInstance().getUserId(baseActivity);
    if (MyUtils.checkLogin(baseActivity, userId, LoginActivity.class)) {
        return;
    }
    Intent intent = new Intent();
    intent.setClass(baseActivity, GpsSupportMapActivity.class);
    baseActivity.startActivity(intent);
}
}
