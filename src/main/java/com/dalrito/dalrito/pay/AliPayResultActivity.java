/*
 * After an Alipay payment, opens the chat for the paid order when the stored image-text flag is
 * set. Otherwise it closes this screen together with PayActivity.
 */
package com.dalrito.dalrito.pay;

import android.os.Bundle;

import com.dalrito.lawyerframe.Mysharedperferences;

/**
 * 支付宝接收结果界面
 */
public class AliPayResultActivity extends PayResultActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Mysharedperferences.getIinstance().getIsImgText(getApplicationContext())) {
            createConversation();
        } else {
            finish();
            closeActivity(PayActivity.class.getName());
        }
    }
}
