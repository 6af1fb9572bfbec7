/*
 * Base registration screen. A subclass says whether the user is a lawyer or a client, and supplies
 * the register and SMS endpoints, a pre-register hook and the result callback. onCreate binds
 * SetPwdView with its invite-code row shown and picks the start icon from isLawyer. register
 * validates the form, refuses a zero code id and builds the query from URL-encoded fields. It then
 * runs priorRegister, saves the phone number and sends the request.
 */
package com.dalrito.lawyerframe.modules.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.R;
import com.umeng.message.UmengRegistrar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class RegisterActivity extends BaseActivity {
    private Button registerBtn;
    private ImageView backImg, icon;
    private SetPwdView setPwdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        registerBtn = (Button) findViewById(R.id.registerBtn);
        icon = (ImageView) findViewById(R.id.img_icon);
        backImg = (ImageView) findViewById(R.id.backImg);

        setPwdView = (SetPwdView) findViewById(R.id.setPwdView);
        setPwdView.updateView(this);
        setPwdView.setSmsUrl(getSmsUrl());
        setPwdView.visibleInviteCode();
        setListener();
        // isLawyer picks between the two start icons; nothing else on this screen depends on it.
        if( isLawyer() ) {
            icon.setImageResource(R.drawable.start_icon_l);
        } else {
            icon.setImageResource(R.drawable.start_icon_c);
        }
    }

    private void setListener() {
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes by the concrete subclass's canonical name, where the other screens pass
                // getName.
                closeActivity(RegisterActivity.this.getClass().getCanonicalName());
            }
        });

        // Same empty listener as on the forgot-password screen. It lets SetPwdView request codes
        // and registers this class with the shared countdown.
        setPwdView.setMyOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, this.getClass());
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    public void register(){
        if (setPwdView.isRightData()) {
            String phoneNo = setPwdView.getPhoneStr();
            String code = setPwdView.getVerifyCodeStr();
            String codeId = "" + setPwdView.getCodeId();
            String inviteCode = setPwdView.getInviteCode();
            // codeId stays 0 until an SMS reply supplies a nonzero id, so a code entered without
            // requesting one is rejected with a toast before any network call.
            if (codeId.equals("0")){
                showToast("codeID为0");
                return;
            }
            String password = setPwdView.getPwdEtStr();
            // phoneType is fixed and sent unencoded. model is encoded in place and left empty if
            // encoding fails, so neither of them goes through encodeParam.
            String phoneType = "android";
            String model = "";
            String deviceToken = UmengRegistrar.getRegistrationId(this);
            try {
                model = URLEncoder.encode(MyUtils.getModel(), "utf-8");
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
            String url = getRegisterUrl();
            // inviteCode is read from its field even when empty and is then sent as an empty
            // value.
            url = url + "?phoneNo=" + encodeParam(phoneNo) + "&code=" + encodeParam(code) + "&codeId=" + encodeParam(codeId)
                    + "&password=" + encodeParam(password) + "&phoneType=" + phoneType + "&model=" + model
                    + "&deviceToken=" + encodeParam(deviceToken) + "&inviteCode=" + encodeParam(inviteCode);

            priorRegister();

            // Stored as login does, so the withdraw screen can send its SMS code to this number.
            Mysharedperferences.getIinstance().setPhoneNo(this, phoneNo);
            doRequestJson(url, getRequestResult());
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

    /* return true:律师，false:委托人*/
    public abstract boolean isLawyer();
    /*获取注册接口*/
    public abstract String getRegisterUrl();
    /*点击注册时，需要做的一些工作*/
    public abstract void priorRegister();
    /* 注册回调 */
    public abstract BaseFunctionActivity.RequestResult getRequestResult();
    /*验证码接口*/
    public abstract String getSmsUrl();
}
