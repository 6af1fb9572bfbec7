/*
 * Shows the phone-consultation service for a lawyer: price, sales count, and calls used and left.
 * From there the user can buy calls or start one. onCreate renders whatever
 * PhoneConsultationDataManager has cached, and each onResume requests fresh data, saves the raw
 * response through the data manager and renders again. Buying registers a PayCallSupportView with
 * TransferPayService and opens PayActivity. Calling asks the server for a number and dials it. The
 * user id comes from UserDataManager, and the lawyer id from the cached lawyer or from
 * LawyerDataManager.
 */
package com.dalrito.dalrito.business.phoneConsultation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.view.MyImageView;
import com.dalrito.lawyerframe.view.title.MyTitle;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.business.entity.Lawyer;
import com.dalrito.dalrito.business.entity.Price;
import com.dalrito.dalrito.business.entity.Service;
import com.dalrito.dalrito.lawyer.LawyerDataManager;
import com.dalrito.dalrito.login.UserDataManager;
import com.dalrito.dalrito.pay.PayActivity;
import com.dalrito.dalrito.pay.TransferPayService;
import com.dalrito.dalrito.pay.view.PayCallSupportView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneConsultationActivity extends BaseActivity {
    private MyTitle myTitle;
    private MyImageView lawyerImg;
    private TextView tv_tel_num;
    private TextView lawyerNmaeTv;
    private TextView buyCountTv;
    private TextView priceTv;
    private TextView cycleTv;
    private TextView residueTv;
    private Button buyBtn;
    private Button callNowBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_consulation);
        setMyTitle();
        lawyerImg = (MyImageView) findViewById(R.id.lawyerImg);
        lawyerNmaeTv = (TextView) findViewById(R.id.lawyerNmaeTv);
        buyCountTv = (TextView) findViewById(R.id.buyCountTv);
        priceTv = (TextView) findViewById(R.id.priceTv);
        tv_tel_num=(TextView)findViewById(R.id.tv_tel_num);
        cycleTv = (TextView) findViewById(R.id.cycleTv);
        residueTv = (TextView) findViewById(R.id.residueTv);
        buyBtn = (Button) findViewById(R.id.buyBtn);
        callNowBtn = (Button) findViewById(R.id.callNowBtn);
        // Rendering from the cache first fills the screen before the request in onResume returns.
        updataView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
            // This runs on every return to the screen, including coming back from PayActivity.
            // That way the counts and the buy button are redrawn from the server's reply.
            telChatInfoRequest();

    }

    /**
     * It is called both from onCreate and from the refresh response. Each part is drawn only when
     * the lawyer, then the phone service, then a non-empty price list are present in turn.
     */
    private void updataView() {
        Lawyer l = PhoneConsultationDataManager.getInstance(this).getLawyer();
        if (l != null) {
            if (!MyUtils.isEmpty(l.getHeadURL()))
                doImageRequest(l.getHeadURL(), lawyerImg, R.drawable.img_default_head, R.drawable.img_default_head);
            String name = String.format(getString(R.string.name_lawyer), l.getName());
            lawyerNmaeTv.setText(name);

            Service phoneService = PhoneConsultationDataManager.getInstance(this).getTelChat();
            if (phoneService != null) {

                String buyCount = String.format(getString(R.string.phone_buy_count), phoneService.getSellNo() + "");
                buyCountTv.setText(buyCount);

                if (phoneService.getPricelist() != null && phoneService.getPricelist().size() != 0) {
                    // Only the first price of the list is used, here and in buy.
                    Price price = phoneService.getPricelist().get(0);
                    priceTv.setText(price.getPrice() + "");
                    cycleTv.setText(price.getCycle());

                    // Both counts come from the last saved response, and both are formatted with
                    // the same phone_residue_time string. For example, 0 calls left shows the buy
                    // button, while 3 left hides it.
                    long residueLong = PhoneConsultationDataManager.getInstance(this).getCallLeftNo();
                    long long_callno = PhoneConsultationDataManager.getInstance(this).getCallNo();
                    String residueStr = String.format(getString(R.string.phone_residue_time), residueLong + "");
                    String call_no = String.format(getString(R.string.phone_residue_time), long_callno + "");
                    // Offer buying only when no calls are left
                    if (residueLong == 0) {
                        buyBtn.setVisibility(View.VISIBLE);
                    } else {
                        buyBtn.setVisibility(View.GONE);
                    }
                    residueTv.setText(residueStr);
                    tv_tel_num.setText(call_no);
                }
            }
        }
    }

    private void setMyTitle() {
        String name = "";
        // The title is the cached service name, or empty when none is cached. It is set only here,
        // so the refresh in onResume does not change it.
        Service phoneService = PhoneConsultationDataManager.getInstance(this).getTelChat();
        if (phoneService != null)
            name = phoneService.getServiceName();
        myTitle = (MyTitle) findViewById(R.id.title);
        myTitle.setTitleName(name);
        myTitle.setBackButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity(PhoneConsultationActivity.this.getClass().getName());
            }
        });
    }

    private void setListener() {
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });

        callNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callNowRequest();
            }
        });
    }

    /**
     * This buys the first price of the cached phone service, the same entry the price labels show.
     */
    private void buy() {
        Service service = PhoneConsultationDataManager.getInstance(this).getTelChat();
        ArrayList<Price> priceList = service.getPricelist();
        Price price = priceList.get(0);
        Mysharedperferences.getIinstance().setIsImgText(getApplicationContext(), false);
        PayCallSupportView payCallSupportView = new PayCallSupportView(getApplicationContext());
        // The view is registered before PayActivity starts. The Intent carries no extras, so the
        // price id, price and cycle travel in this registered view.
        TransferPayService.getInstance().setPayService(payCallSupportView);
        payCallSupportView.setPriceId(price.getPriceId());
        payCallSupportView.setPrice(price.getPrice());
        payCallSupportView.setCycle(price.getCycle());
        Intent intent = new Intent(this, PayActivity.class);
        startActivity(intent);
    }

    /**
     * It uses the cached lawyer's id when a lawyer is loaded, and otherwise falls back to the id
     * stored by LawyerDataManager.
     */
    private void callNowRequest() {
        String userId = UserDataManager.getInstance().getUserId(this);
        String lawyerId;
        Lawyer l = PhoneConsultationDataManager.getInstance(this).getLawyer();
        if (l != null)
            lawyerId = l.getLawyerId() + "";
        else {
            lawyerId = LawyerDataManager.getInstance().getLawyerId(this);
        }
        String url = Protocol.MAKECALL + "?userId=" + userId + "&lawyerId=" + lawyerId;
        // The wait dialog is shown before the request and hidden on every path: success, a
        // non-zero code, a parse failure and a network error.
        this.showWaitDialog();
        doRequestJson(url, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    JSONObject err = jo.optJSONObject("err");
                    int code = err.optInt("code");
                    // Code 0 inside the err object means success, and phoneNo then holds the
                    // number to dial. Any other code just closes the dialog.
                    if (code == 0) {
                        String tel = jo.optString("phoneNo");
                        hideWaitDialog();
                        customerServicePhone(tel);
                    } else {
                        hideWaitDialog();
                    }
                } catch (JSONException e) {
                    hideWaitDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrResponse(VolleyError volleyError, String noNetworkJson) {
                hideWaitDialog();
            }
        });
    }
    /**
     * ACTION_CALL places the call directly instead of opening the dialer. Android allows this only
     * with the CALL_PHONE permission.
     */
    public void customerServicePhone(String tel) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + tel);
        intent.setData(data);
        startActivity(intent);
    }

/**
 * Unlike callNowRequest, this always takes the lawyer id from LawyerDataManager. The whole
 * response is saved without checking its err code, and the view is then redrawn from the re-parsed
 * cache. A network error leaves the cached screen as it is.
 */
private void telChatInfoRequest() {
    String url = Protocol.TELCHATINFO + "?userId=" + UserDataManager.getInstance().getUserId(this) + "&lawyerId=" + LawyerDataManager.getInstance().getLawyerId(this);
    doRequestJson(url, new BaseFunctionActivity.RequestResult() {
        @Override
        public void onResponse(String json) {
            PhoneConsultationDataManager.getInstance(PhoneConsultationActivity.this).saveData(PhoneConsultationActivity.this, json);
            updataView();
        }

        @Override
        public void onErrResponse(VolleyError volleyError, String noNetworkJson) {
        }
    });
}
}
