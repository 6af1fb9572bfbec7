/*
 * Test screen that offers five pay types, each as a tappable text view. Tapping one builds the
 * matching pay view with the application context and stores it in the TransferPayService
 * singleton. Only then does it start PayActivity, so the chosen service is already set when that
 * activity launches.
 */
package com.dalrito.dalrito.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.pay.PayActivity;
import com.dalrito.dalrito.pay.TransferPayService;
import com.dalrito.dalrito.pay.view.PayCallSupportView;
import com.dalrito.dalrito.pay.view.PayContractReviewView;
import com.dalrito.dalrito.pay.view.PayImgTextSupportView;
import com.dalrito.dalrito.pay.view.PayLawyerServiceView;
import com.dalrito.dalrito.pay.view.PayQuickCallView;
import com.dalrito.dalrito.pay.view.PayService;

public class SelectPayTypeActivity extends BaseActivity implements View.OnClickListener{
    private TextView imgtext;
    private TextView quickcall;
    private TextView paylawyer;
    private TextView contractreview;
    private TextView paycallsupport;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_pay_type);
        imgtext = (TextView)findViewById(R.id.imgtext);
        quickcall = (TextView)findViewById(R.id.quickcall);
        contractreview = (TextView)findViewById(R.id.contractreview);
        paycallsupport = (TextView)findViewById(R.id.paycallsupport);
        paylawyer = (TextView)findViewById(R.id.paylawyer);

        // All five views share this activity as their click handler, which tells them apart by
        // view ID.
        imgtext.setOnClickListener(this);
        quickcall.setOnClickListener(this);
        contractreview.setOnClickListener(this);
        paycallsupport.setOnClickListener(this);
        paylawyer.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Stays null only for an ID matching no branch; each of the five views registered above
        // matches one.
        PayService payService = null;
        if(view.getId()==R.id.imgtext){
            // The application context is passed rather than this activity, so the built view does
            // not hold this screen's context.
            payService = new PayImgTextSupportView(getApplicationContext());

        } else if(view.getId() == R.id.quickcall){
            payService = new PayQuickCallView(getApplicationContext());

        } else if(view.getId() == R.id.contractreview){
            payService = new PayContractReviewView(getApplicationContext());

        } else if(view.getId() == R.id.paycallsupport){
            payService = new PayCallSupportView(getApplicationContext());

        } else if(view.getId() == R.id.paylawyer){
            payService = new PayLawyerServiceView(getApplicationContext());

        }

        TransferPayService.getInstance().setPayService(payService);
        // An explicit intent naming the target class; no extras are added, since the chosen
        // service travels through the singleton.
        Intent intent = new Intent();
        intent.setClass(SelectPayTypeActivity.this,PayActivity.class);
        startActivity(intent);
    }
}
