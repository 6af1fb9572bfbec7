/*
 * Base screen for resetting a forgotten password. A subclass supplies the reset and SMS endpoints,
 * a pre-submit hook and the result callback. onCreate binds the shared SetPwdView, gives it the
 * SMS URL and hides its invite-code row. Pressing changePwdBtn validates the form and builds a
 * query string of four URL-encoded fields. It then runs priorSetPwd and sends the request, whose
 * reply goes to the callback from getRequestResult.
 */
package com.dalrito.lawyerframe.modules.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.view.title.MyTitle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class ForgetPwdActivity extends BaseActivity{
    private Button changePwdBtn;
    private MyTitle myTitle;
    private SetPwdView setPwdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        changePwdBtn = (Button) findViewById(R.id.changePwdBtn);
        setPwdView = (SetPwdView) findViewById(R.id.setPwdView);
        setPwdView.updateView(this);
        setPwdView.setSmsUrl(getSmsUrl());
        setPwdView.hintInviteCode();
        setMyTitle();
        setListener();
    }

    private void setListener() {
        // The listener body is empty but must be non-null, because SetPwdView only requests an SMS
        // code when one is set. Passing the runtime class also tells the shared countdown which
        // screen owns it. Coming from a screen of a different class therefore restarts the timer
        // at zero.
        setPwdView.setMyOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, this.getClass());

        changePwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetpwt();
            }
        });
    }

    private void resetpwt(){
        if (setPwdView.isRightData()){
            String url = getForgetPwdUrl();
            String phoneNo = setPwdView.getPhoneStr();
            String code = setPwdView.getVerifyCodeStr();
            String codeId = "" + setPwdView.getCodeId();
            String password = setPwdView.getPwdEtStr();
            // Example: phone 12345678901, code 1234, password "a b&c" and codeId 57 give
            // ?phoneNo=12345678901&code=1234&password=a+b%26c&codeId=57.
            url = url + "?phoneNo=" + encodeParam(phoneNo) + "&code=" + encodeParam(code)
                    + "&password=" + encodeParam(password) + "&codeId=" + encodeParam(codeId) ;

            priorSetPwd();

            doRequestJson(url, getRequestResult());
        }
    }

    /**
     * A null value becomes the text "null" through String.valueOf. Every Java platform must
     * support UTF-8, so the fallback that returns the raw text is not expected to run.
     */
    private static String encodeParam(String value) {
        String str = String.valueOf(value);
        try {
            return URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return str;
        }
    }

    private void setMyTitle() {
        myTitle = (MyTitle) findViewById(R.id.title);
        myTitle.setTitleName(getResources().getString(R.string.get_forget_password));
        myTitle.setBackButton(-1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeActivity(ForgetPwdActivity.this.getClass().getName());
            }
        });
    }

    /*找回密码接口*/
    public abstract String getForgetPwdUrl();
    /*验证码接口*/
    public abstract String getSmsUrl();
    /*提交时准备工作*/
    public abstract void priorSetPwd();
    /*find pwd获得数据*/
    public abstract BaseFunctionActivity.RequestResult getRequestResult();
}
