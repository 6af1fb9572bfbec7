/*
 * Base login screen. A subclass supplies the login URL, the result callback, a pre-login hook, the
 * identity icon and the screen to open after success. onClick routes the login button to login,
 * and the two links to the register and forgot-password screens, which are found by class name at
 * run time. login checks phone and password lengths, saves the phone number, and sends both as
 * URL-encoded query fields. Phone type, model and the push device token go along with them.
 * onFinish opens the chosen screen.
 */
package com.dalrito.lawyerframe.modules.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.R;
import com.umeng.message.UmengRegistrar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class LoginActivity extends BaseActivity implements View.OnClickListener{
    private Button loginBtn;
    private ImageView longinIconIv;
    private LinearLayout registerAccountLl, forgetPwdLl;
    private EditText phoneNumEt, pwdEt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        longinIconIv = (ImageView) findViewById(R.id.longinIconIv);
        registerAccountLl = (LinearLayout) findViewById(R.id.registerAccountLl);
        forgetPwdLl = (LinearLayout) findViewById(R.id.forgetPwdLl);
        loginBtn.setOnClickListener(this);
        registerAccountLl.setOnClickListener(this);
        forgetPwdLl.setOnClickListener(this);
        phoneNumEt = (EditText) findViewById(R.id.phoneNumEt);
        pwdEt = (EditText) findViewById(R.id.pwdEt);

        // Called after all views are bound, so the subclass can set the identity icon on an
        // ImageView already in the layout.
        onSetLonginIconIv(longinIconIv);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.loginBtn){
            login();
        }else if (id == R.id.registerAccountLl){
            startRegister();
        }else if (id == R.id.forgetPwdLl){
            startForgetPwd();
        }
    }

    private void login() {
        String phoneNo = phoneNumEt.getText().toString();
        String password = pwdEt.getText().toString();
        // Here the phone must be at least 11 characters, while SetPwdView demands exactly 11, and
        // the password at least 6. Each failure shows one toast and sends nothing.
        if (MyUtils.isEmpty(phoneNo) || phoneNo.length() < 11){
            showToast(R.string.phone_number_err);
        }else{
            if (MyUtils.isEmpty(password) || password.length() < 6){
                showToast(R.string.pwd_err_1);
            }else{
                String phoneType = MyUtils.getPhoneType();
                String model = MyUtils.getModel();
                // Always sent as an empty value from this screen, but the field is still part of
                // the query.
                String iosDeviceToken = "";
                String url = getLoginUrl();
                String deviceToken =  UmengRegistrar.getRegistrationId(this);
                // priorLogin runs only after both checks pass, and before the URL is finished and
                // the request is sent.
                priorLogin();

                url = url + "?phoneNo=" + encodeParam(phoneNo) + "&password=" + encodeParam(password)
                        + "&phoneType=" + encodeParam(phoneType) + "&model=" + encodeParam(model)
                        + "&iosDeviceToken=" + encodeParam(iosDeviceToken) + "&deviceToken=" + encodeParam(deviceToken);

                // The phone number is saved before the reply arrives, so it is stored even if the
                // login then fails.
                Mysharedperferences.getIinstance().setPhoneNo(this, phoneNo);
                doRequestJson(url, getRequestResult());

            }
        }
    }

    private static String encodeParam(String value) {
        String str = String.valueOf(value);
        try {
            return URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return str;
        }
    }

    private void startRegister() {
        try {
            Intent intent = new Intent();
            // The target is the app's package name plus ".login.RegisterActivity"; for example,
            // package a.b gives a.b.login.RegisterActivity. If no such class exists, the exception
            // is printed and no screen opens.
            intent.setClass(this, Class.forName(getPackageName() +".login.RegisterActivity"));
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void startForgetPwd() {
        try {
            Intent intent = new Intent();
            intent.setClass(this, Class.forName(getPackageName() + ".login.ForgetPwdActivity"));
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onFinish() {
        // Opens the subclass's chosen screen when one is given; false is returned in every case.
        Class cls = loginSuccessedStartClassName();
        if (cls != null) {
            Intent intent = new Intent();
            intent.setClass(this, cls);
            startActivity(intent);
        }
        return false;
    }

    /*登陆接口*/
    public abstract String getLoginUrl();
    /*登陆后跳去的activity， 如果不需要跳转，可以return null*/
    public abstract Class loginSuccessedStartClassName();
    /*登陆返回时需要做的一些工作*/
    public abstract BaseFunctionActivity.RequestResult getRequestResult();
    /*登陆前需要做的一些工作*/
    public abstract void priorLogin();
    /*显示登陆身份*/
    public abstract void onSetLonginIconIv(ImageView iv);

}
