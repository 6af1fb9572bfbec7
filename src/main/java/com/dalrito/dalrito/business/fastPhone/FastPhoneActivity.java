/*
 * Screen for requesting a phone call from customer service. Tapping the agree button fetches
 * call-service info and stores it through FastPhoneDataManager. It then either asks the server to
 * place the call or, when the balance is short, opens the payment screen. The wait dialog shown
 * before the first request stays up across the chained second request and is hidden by whichever
 * callback ends the flow.
 */
package com.dalrito.dalrito.business.fastPhone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.view.title.MyTitle;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.business.entity.Price;
import com.dalrito.dalrito.business.entity.Service;
import com.dalrito.dalrito.login.UserDataManager;
import com.dalrito.dalrito.pay.PayActivity;
import com.dalrito.dalrito.pay.TransferPayService;
import com.dalrito.dalrito.pay.view.PayQuickCallView;

import java.util.ArrayList;

public class FastPhoneActivity extends BaseActivity{

    private MyTitle           myTitle;
    private Button            agreeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_phone);
        agreeBtn = (Button) findViewById(R.id.agreeBtn);
        setMyTitle();
        setListener();

    }

    private void setListener() {
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCallServiceInfoRequest();
            }
        });
    }

    private void setMyTitle() {
        myTitle = (MyTitle) findViewById(R.id.title);
        myTitle.setTitleName(getResources().getString(R.string.consult_phone));
        myTitle.setBackButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes through the base activity's closeActivity, identified by this class's
                // name.
                closeActivity(FastPhoneActivity.this.getClass().getName());
            }
        });
    }

    /**
     * saveData must run before isBalanceEnough is read, because it persists the response and
     * re-parses it into the manager state that the flag comes from.
     */
    private void getCallServiceInfoRequest() {
        String userId = UserDataManager.getInstance().getUserId(this);
        String url = Protocol.GETCALLSERVICEINFO + "?userId=" + userId;
        showWaitDialog();
        doRequestJson(url, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String response) {
                FastPhoneDataManager.getInstance(FastPhoneActivity.this).saveData(FastPhoneActivity.this, response);
                boolean isBalanceEnough = FastPhoneDataManager.getInstance(FastPhoneActivity.this).isBalanceEnough(); // 余额是否足够呼叫客服
                if (isBalanceEnough) {// 余额充足
                    // The wait dialog stays showing here; callCustomerService hides it when its
                    // own request returns.
                    callCustomerService();
                } else { // 余额不足去立即充值
                    startFastPhonePayActivity();
                    FastPhoneActivity.this.hideWaitDialog();
                }
            }

            @Override
            public void onErrResponse(VolleyError error, String json) {
                FastPhoneActivity.this.hideWaitDialog();
            }
        });
    }

    /**
     * Sends only userId as a query parameter. A successful response shows a toast, and both the
     * success and the error callback close the wait dialog opened by getCallServiceInfoRequest.
     */
    private void callCustomerService() {
        String userId = UserDataManager.getInstance().getUserId(this);
        String url = Protocol.CALLCUSTOMERSERVICE + "?userId=" + userId;
        doRequestJson(url, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String response) {
                showToast("呼叫成功，请等候电话！");
                FastPhoneActivity.this.hideWaitDialog();
            }

            @Override
            public void onErrResponse(VolleyError error, String json) {
                FastPhoneActivity.this.hideWaitDialog();
            }
        });
    }


    /**
     * Uses the first entry of the stored service's price list as the amount to pay. It copies that
     * entry's id, amount and cycle into a PayQuickCallView registered with TransferPayService and
     * then starts PayActivity. Nothing happens when no service has been parsed yet.
     */
    private void startFastPhonePayActivity(){
        Service callCustomerService = FastPhoneDataManager.getInstance(FastPhoneActivity.this).getCallCustomerService();
        if(callCustomerService != null){
            ArrayList<Price> priceList = callCustomerService.getPricelist();
            Price price = priceList.get(0);
            // Clears the image-text flag in shared preferences before the quick-call payment view
            // is built.
            Mysharedperferences.getIinstance().setIsImgText(getApplicationContext(),false);
            PayQuickCallView payQuickCallView = new PayQuickCallView(getApplicationContext());
            TransferPayService.getInstance().setPayService(payQuickCallView);
            payQuickCallView.setPriceId(price.getPriceId());
            payQuickCallView.setPrice(price.getPrice());
            payQuickCallView.setCycle(price.getCycle());
            startActivity(new Intent(this, PayActivity.class));
        }

    }
}
