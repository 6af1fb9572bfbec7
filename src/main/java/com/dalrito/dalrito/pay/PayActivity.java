/*
 * Takes the PayService from the TransferPayService singleton, not from the intent. It moves that
 * service's view into this layout and calls update. On the pay button, submit builds a form, posts
 * it to PAY_SUBMIT and reads orderId and either the paid flag or payInfo. Only a confirmed payment
 * opens AliPayResultActivity; otherwise a toast is shown. The order id is saved to shared
 * preferences before payment is confirmed.
 */
package com.dalrito.dalrito.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.view.title.MyTitle;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.login.UserDataManager;
import com.dalrito.dalrito.pay.view.PayContractReviewView;
import com.dalrito.dalrito.pay.view.PayImgTextSupportView;
import com.dalrito.dalrito.pay.view.PayService;
import com.dalrito.stub.billing.BillingStandIn;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页：显示 TransferPayService 中的支付视图，提交订单后用余额或第三方支付付款。
 * 付款成功后交给 AliPayResultActivity：图文咨询打开对话，其它关闭支付页。
 * 钱包充值（"isMyWaMoney" 为 "1"）不能用余额支付。
 */
public class PayActivity extends BaseActivity {

    private PayService payService;
    private RadioButton payBalanceRb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service travels through a singleton, so it must be set there before this activity
        // starts.
        payService = TransferPayService.getInstance().getPayService();
        // 测试页可能交来 null，进程被系统重建后也没有支付视图
        if (payService == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_pay);
        setMyTitle();
        View view = payService.getView();
        // A View can have only one parent; addView throws if the view is still attached to an
        // earlier container.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ((FrameLayout) findViewById(R.id.payContentFl)).addView(view);
        // Called after the view is attached, with the holder and this activity.
        payService.update(TransferPayService.getInstance(), this);

        payBalanceRb = (RadioButton) findViewById(R.id.payBalanceRb);
        // Comparing from the literal side treats a missing extra as not a top-up. The balance
        // option is then left visible.
        if ("1".equals(getIntent().getStringExtra("isMyWaMoney"))) {
            payBalanceRb.setVisibility(View.GONE);
        }
        findViewById(R.id.payBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void setMyTitle() {
        MyTitle myTitle = (MyTitle) findViewById(R.id.title);
        String title = payService.getTitleString();
        // A null title falls back to the recharge title.
        myTitle.setTitleName(title != null ? title : getString(R.string.pay_recharge));
        myTitle.setBackButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes every open PayActivity, not just this instance, by class name.
                closeActivity(PayActivity.class.getName());
            }
        });
    }

    private void submit() {
        // 续付已有订单时不用选价格
        if (payService.getOrder() == null && payService.getPriceId() == 0) {
            // Example: with no order and priceId 0 this toast appears; with an existing order,
            // priceId 0 is allowed and sent as "0".
            showToast(R.string.pay_no_price);
            return;
        }
        // Captured before the request, so the callback uses the option chosen at submit time even
        // if the radio button changes while waiting.
        final boolean isBalance = payBalanceRb.isChecked();
        int serviceType = payService.getSerVieceType();
        // 图文视图也用来付 GPS(4) 和诉讼代理(5) 订单，真正的类型在 getServiceType()
        if (payService instanceof PayImgTextSupportView && ((PayImgTextSupportView) payService).getServiceType() != 0) {
            serviceType = ((PayImgTextSupportView) payService).getServiceType();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", UserDataManager.getInstance().getUserId(this));
        params.put("serviceType", serviceType + "");
        // A service type of -1 sends no lawyerId. Any other type sends the lawyer id kept in
        // shared preferences.
        if (serviceType != -1) {
            params.put("lawyerId", Mysharedperferences.getIinstance().getLawyerId(this));
        }
        // Always sent, even as 0, along with number; orderId and contractType are added only when
        // present.
        params.put("priceId", payService.getPriceId() + "");
        params.put("number", payService.getNumber() + "");
        if (payService.getOrder() != null) {
            params.put("orderId", payService.getOrder().getOrderId() + "");
        }
        if (payService instanceof PayContractReviewView) {
            params.put("contractType", ((PayContractReviewView) payService).getContractType());
        }
        params.put("payType", isBalance ? "balance" : "alipay");
        // Both callbacks hide it, so it never stays up after the request finishes.
        showWaitDialog();
        doRequestJson(Protocol.PAY_SUBMIT, params, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String response) {
                hideWaitDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // PayResultActivity 创建对话时读取这个订单ID
                    Mysharedperferences.getIinstance().setOrderId(getApplicationContext(), jsonObject.optLong("orderId") + "");
                    // For balance, the server's paid flag decides (false if absent). Otherwise the
                    // payInfo string is passed to BillingStandIn.pay and its result decides.
                    boolean paid = isBalance ? jsonObject.optBoolean("paid")
                            : BillingStandIn.pay(jsonObject.optString("payInfo"));
                    if (paid) {
                        startActivity(new Intent(PayActivity.this, AliPayResultActivity.class));
                    } else {
                        showToast(R.string.pay_unpaid);
                    }
                } catch (JSONException e) {
                    // A malformed body only prints the trace; the wait dialog is already hidden
                    // and no toast is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrResponse(VolleyError error, String json) {
                // No toast here; dealResult has already shown err.msg when the server sent one.
                hideWaitDialog();
            }
        });
    }
}
