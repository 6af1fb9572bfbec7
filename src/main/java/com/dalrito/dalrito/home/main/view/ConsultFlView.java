/*
 * Shows four consultation tiles. The free-consultation tile opens its screen only after a login
 * check. The special-offer and paid tiles open LawyerListActivity with an empty business id, a
 * title, and a start flag built from the tile's resource id. The phone tile only shows a toast.
 */
package com.dalrito.dalrito.home.main.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.business.fastPhone.FastPhoneActivity;
import com.dalrito.dalrito.business.freeConsultation.MyFreeConsulationActivity;
import com.dalrito.dalrito.lawyer.LawyerListActivity;
import com.dalrito.dalrito.lawyer.LawyerListDataManager;
import com.dalrito.dalrito.login.LoginActivity;
import com.dalrito.dalrito.login.UserDataManager;

public class ConsultFlView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private RelativeLayout consultFree,consultSpecial,consultFee,consultPhone;
    private BaseActivity baseActivity;
    /**
     * Builds and wires the tiles here; updateView must follow before any tap, since every click
     * path uses baseActivity.
     */
    public ConsultFlView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.consult_fl, this);
        consultFree = (RelativeLayout) view.findViewById(R.id.consultFree);
        consultSpecial = (RelativeLayout) view.findViewById(R.id.consultSpecial);
        consultFee = (RelativeLayout) view.findViewById(R.id.consultFee);
        consultPhone = (RelativeLayout) view.findViewById(R.id.consultPhone);
        consultFee.setOnClickListener(this);
        consultSpecial.setOnClickListener(this);
        consultFree.setOnClickListener(this);
        consultPhone.setOnClickListener(this);
    }

    public void updateView(BaseActivity baseActivity) {
        this.baseActivity=baseActivity;
    }

    @Override
    public void onClick(View v) {
        // Taps on a view without a matching case are ignored.
        switch (v.getId()){
            case R.id.consultFree://免费咨询
                MyUtils.log(ConsultFlView.class,"免费咨询");
                startMyFreeConsulationActivity();
                break;
            case R.id.consultSpecial://特惠咨询
                MyUtils.log(ConsultFlView.class,"特惠咨询");
                // An empty business id is stored here, unlike the category tiles, which pass a
                // numeric one.
                startLawyerList(R.id.consultSpecial,"","特惠咨询");
                break;
            case R.id.consultFee://收费咨询
                MyUtils.log(ConsultFlView.class,"收费咨询");
                startLawyerList(R.id.consultFee,"","收费咨询");
                break;
            case R.id.consultPhone://电话咨询
                // Needs baseActivity from updateView; no screen is opened for this tile.
                baseActivity.showToast("此功能稍后开启");
                break;

        }
    }
/**
 * Reads the stored user id and lets MyUtils.checkLogin decide; when it returns true, the method
 * returns without opening the screen.
 */
private void startMyFreeConsulationActivity() {
    String userId = UserDataManager.getInstance().getUserId(baseActivity);
    if (MyUtils.checkLogin(baseActivity, userId, LoginActivity.class)) {
        return;
    }
    Intent intent = new Intent();
    intent.setClass(context, MyFreeConsulationActivity.class);
    context.startActivity(intent);
}
    private void startFastPhoneActivity() {
        String userId = UserDataManager.getInstance().getUserId(baseActivity);
        if (MyUtils.checkLogin(baseActivity, userId, LoginActivity.class)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, FastPhoneActivity.class);
        context.startActivity(intent);
    }
    /**
     * The start flag here is the tapped tile's resource id as a string, stored together with the
     * title and business id before the launch.
     */
    private void startLawyerList(int id, String businessId,String name) {
        Intent intent = new Intent();
        LawyerListDataManager.getInstance().setTitleStr(name);
        LawyerListDataManager.getInstance().setBusinessSelectId(businessId);
        LawyerListDataManager.getInstance().setStartFlag(baseActivity,id+"");
        intent.setClass(context, LawyerListActivity.class);
        context.startActivity(intent);
    }
}
