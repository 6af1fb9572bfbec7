/*
 * Shows six legal-category tiles and turns a tap into a filtered lawyer list. onClick maps the
 * tapped tile to a fixed business id and category label, and records the tile's resource id as the
 * start flag. startLawyerList then stores the title, the business id and a category entity in
 * shared managers before launching LawyerListActivity.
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
import com.dalrito.dalrito.lawyer.LawyerListActivity;
import com.dalrito.dalrito.lawyer.LawyerListDataManager;
import com.dalrito.dalrito.lawyer.MyPopupWindow.colligate.ColligateDataManager;
import com.dalrito.dalrito.lawyer.MyPopupWindow.colligate.ColligateEntity;

public class BusinessFlView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private RelativeLayout marriageInherit,propertyHouse,contractDispute,trafficAccident,bodyHurt,criminalDefense;
    private BaseActivity baseActivity;
    /**
     * Inflates and wires the tiles at construction; updateView must still be called before any
     * tap, because the click path passes baseActivity to the data managers.
     */
    public BusinessFlView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    private void initView() {
        // Passing this as root attaches the layout's content under this LinearLayout, so the
        // returned view is this view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.business_fl, this);
        marriageInherit = (RelativeLayout) view.findViewById(R.id.marriageInherit);
        propertyHouse = (RelativeLayout) view.findViewById(R.id.propertyHouse);
        contractDispute = (RelativeLayout) view.findViewById(R.id.contractDispute);
        trafficAccident = (RelativeLayout) view.findViewById(R.id.trafficAccident);
        bodyHurt = (RelativeLayout) view.findViewById(R.id.bodyHurt);
        criminalDefense = (RelativeLayout) view.findViewById(R.id.criminalDefense);
        marriageInherit.setOnClickListener(this);
        propertyHouse.setOnClickListener(this);
        contractDispute.setOnClickListener(this);
        trafficAccident.setOnClickListener(this);
        bodyHurt.setOnClickListener(this);
        criminalDefense.setOnClickListener(this);
    }

    public void updateView(BaseActivity baseActivity) {
        this.baseActivity =baseActivity;
    }

    @Override
    public void onClick(View v) {
        // Every case follows the same order: store the start flag, set up and launch the list,
        // then log. A tap on any other view does nothing.
        switch (v.getId()){
            case R.id.marriageInherit:
                // The flag is the tile's numeric resource id concatenated into a string.
                LawyerListDataManager.getInstance().setStartFlag(baseActivity,R.id.marriageInherit+"");
                // The first argument becomes the business id and the second the list title; for
                // example, this tile sets business id 3.
                startLawyerList("3","婚姻继承");
                MyUtils.log(BusinessFlView.class,"婚姻继承");
                break;
            case R.id.propertyHouse:
                LawyerListDataManager.getInstance().setStartFlag(baseActivity,R.id.propertyHouse+"");
                startLawyerList("2","财产房产");
                MyUtils.log(BusinessFlView.class,"财产房产");
                break;
            case R.id.contractDispute:
                LawyerListDataManager.getInstance().setStartFlag(baseActivity,R.id.contractDispute+"");
                startLawyerList("1","合同纠纷");
                MyUtils.log(BusinessFlView.class,"合同纠纷");
                break;
            case R.id.trafficAccident:
                LawyerListDataManager.getInstance().setStartFlag(baseActivity,R.id.trafficAccident+"");
                startLawyerList("9","交通事故");
                MyUtils.log(BusinessFlView.class,"交通事故");
                break;
            case R.id.bodyHurt:
                LawyerListDataManager.getInstance().setStartFlag(baseActivity,R.id.bodyHurt+"");
                startLawyerList("4","人身伤害");
                MyUtils.log(BusinessFlView.class,"人身伤害");
                break;
            case R.id.criminalDefense:
                LawyerListDataManager.getInstance().setStartFlag(baseActivity,R.id.criminalDefense+"");
                startLawyerList("10","刑事辩护");
                MyUtils.log(BusinessFlView.class,"刑事辩护");
                break;
        }
    }
    /**
     * All manager state (title, business id and category entity) is set before startActivity, so
     * it is in place when the new screen is launched.
     */
    private void startLawyerList(String id, String name) {
        Intent intent = new Intent();
        LawyerListDataManager.getInstance().setTitleStr(name);
        LawyerListDataManager.getInstance().setBusinessSelectId(id);
        // The entity carries the id and label, two empty strings, and the literal type special.
        ColligateEntity colligateEntity = new ColligateEntity(id,name,"","","special");
        ColligateDataManager.getInstance().setColligateEntity(baseActivity,colligateEntity);
        // Launches from the view's own context rather than from baseActivity.
        intent.setClass(context, LawyerListActivity.class);
        context.startActivity(intent);
    }
}
