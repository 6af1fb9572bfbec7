/*
 * The wallet screen: it shows the account balance and has buttons to cash out or recharge. Each
 * onResume fetches the balance and price list and keeps only the open prices. It builds a
 * MyAccountView, registers it with TransferPayService along with the balance, and displays the
 * balance read back from that service, so returning from cash-out or recharge refreshes the
 * figure. The cash button first fetches the cash-out notice into CashManager and opens
 * GetCashActivity only after that request succeeds, because GetCashActivity reads the notice while
 * building its views. Recharge opens PayActivity marked as coming from the wallet.
 */
package com.dalrito.dalrito.home.PersonalCenter.MyWaMoney;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.view.title.MyTitle;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.login.UserDataManager;
import com.dalrito.dalrito.pay.PayActivity;
import com.dalrito.dalrito.pay.TransferPayService;
import com.dalrito.dalrito.pay.entity.AccountPrice;
import com.dalrito.dalrito.pay.view.MyAccountView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWaMoneyActivity extends BaseActivity implements View.OnClickListener {
    private TextView btn_cash;
    private TextView btn_recharge;
    private TextView money_count;
    private MyTitle myTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        btn_cash = (TextView) findViewById(R.id.btn_cash);
        money_count = (TextView) findViewById(R.id.money_count);
        btn_recharge = (TextView) findViewById(R.id.btn_recharge);
        btn_cash.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);
        setMyTitle();
    }


    private void setMyTitle() {
        myTitle = (MyTitle) findViewById(R.id.title);
        myTitle.setTitleName(getResources().getString(R.string.personal_my_wallet));
        myTitle.setBackButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity(MyWaMoneyActivity.class.getName());
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cash button goes through getDoc, which opens the form only after the notice
            // arrives.
            case R.id.btn_cash: getDoc() ; break;
            case R.id.btn_recharge:goRecharge();break;
        }
    }

    /**
     * If the request fails, the dialog closes and no screen opens.
     */
    public void getDoc(){
        showWaitDialog();
        String url= Protocol.GET_CASH_DOC+"?para=doc.applyTX.0";
        doRequestJson(url, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String response) {
                CashManager.getInstance(null).setDoc(response);
                hideWaitDialog();
                goCash();
            }

            @Override
            public void onErrResponse(VolleyError error,String json) {
                hideWaitDialog();
            }
        });
    }
    public void goCash() {
        Intent intent = new Intent();
        intent.setClass(this, GetCashActivity.class);
        startActivity(intent);
    }

    public void goRecharge() {
        Intent intent = new Intent();
        intent.setClass(this, PayActivity.class);
        // The marker is passed as the string "1", not as a boolean.
        intent.putExtra("isMyWaMoney","1");
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the balance every time the screen returns
        // to the foreground.
        getMyAccountInfo();
    }

    /**
     * 拉取用户账户信息
     */
    private void getMyAccountInfo() {
        String url = com.dalrito.lawyerframe.Protocol.BALANCE_INFO + "?userId="
                + UserDataManager.getInstance().getUserId(this);
        doRequestJson(url, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject myJsonObject = new JSONObject(response);
                    // A missing balance makes optDouble return NaN, and that value then flows into
                    // the service and the label.
                    double balance = myJsonObject.optDouble("balance");
                    ArrayList<AccountPrice> list = new ArrayList<>();
                    JSONArray jsonArray = myJsonObject.optJSONArray("priceList");
                    // Each priceList entry becomes an AccountPrice. Absent fields fall back to 0
                    // for priceId, NaN for price, "" for cycle and false for isOpen.
                    // A balance without a priceList member gives an empty list.
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        AccountPrice accountPrice = new AccountPrice();
                        accountPrice.setPriceId(jsonObject.optLong("priceId"));
                        accountPrice.setPrice(jsonObject.optDouble("price"));
                        accountPrice.setCycle(jsonObject.optString("cycle"));
                        accountPrice.setIsOpen(jsonObject.optBoolean("isOpen"));
                        list.add(accountPrice);
                    }
                    // Only prices whose isOpen is true reach the view; closed ones are dropped.
                    ArrayList<AccountPrice> mlist = new ArrayList<>();
                    for (AccountPrice ac : list
                            ) {
                        if (ac.isOpen()) {
                            mlist.add(ac);
                        }
                    }
                    Mysharedperferences.getIinstance().setIsImgText(MyWaMoneyActivity.this,false);
                    MyAccountView myAccountView = new MyAccountView(MyWaMoneyActivity.this);
                    // A new MyAccountView replaces the registered pay service on each successful
                    // load.
                    TransferPayService.getInstance().setPayService(myAccountView);
                    TransferPayService.getInstance().setMoney(balance);
                    myAccountView.setAccount(balance + "");
                    myAccountView.setPrices(mlist);
                    // The label reads the balance back from TransferPayService, so it matches the
                    // figure GetCashActivity uses for its maximum-transfer hint.
                    money_count.setText("￥"+(TransferPayService.getInstance().getMoney()));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrResponse(VolleyError volleyError ,String json) {

            }
        });
    }


}
