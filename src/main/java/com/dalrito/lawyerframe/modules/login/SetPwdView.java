/*
 * Compound form for phone, password, confirmation, SMS code and an invite code, used by both the
 * register and forgot-password screens. A host must call updateView(BaseActivity) first, since
 * validation toasts and the SMS request go through that activity. Tapping the get-code text sends
 * the phone number and current codeId to smsUrl. A successful reply stores the returned codeId and
 * starts a 60-second countdown in the VerifyCodeEntity singleton, which calls onCountDown each
 * second to relabel the button. Once isRightData passes, the host reads the fields through the
 * getters.
 */
package com.dalrito.lawyerframe.modules.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.R;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.toast.MyToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPwdView extends LinearLayout implements VerifyCodeEntity.CountDwonListener, View.OnClickListener {
    private EditText phoneNumEt, pwdEt, pwdVerifyEt, verifyCode , tv_inviteCode ;
    private TextView getVerifyCodeTv;
    private View.OnClickListener onClickListener;
    /**
     * Code id from the last SMS reply. It is 0 until a reply arrives and is sent back with the
     * next SMS request.
     */
    private int codeId;
    private String smsUrl;
    private BaseActivity baseActivity;
    private Context context;
    private LinearLayout layout_invite;

    public SetPwdView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SetPwdView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        init();
    }


    public void hintInviteCode(){
        layout_invite.setVisibility(GONE);
    }

    public void visibleInviteCode(){
        layout_invite.setVisibility(VISIBLE);
    }


    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates with this view as the parent, so the form's children are attached directly
        // inside this LinearLayout.
        View v = inflater.inflate(R.layout.set_pwd_view, this);
        phoneNumEt = (EditText) v.findViewById(R.id.phoneNumEt);
        layout_invite = (LinearLayout) v.findViewById(R.id.layout_invite);

        pwdEt = (EditText) v.findViewById(R.id.pwdEt);
        pwdVerifyEt = (EditText) v.findViewById(R.id.pwdVerifyEt);
        verifyCode = (EditText) v.findViewById(R.id.verifyCodeEt);
        tv_inviteCode = (EditText) v.findViewById(R.id.tv_inviteCode);

        getVerifyCodeTv = (TextView) v.findViewById(R.id.getVerifyCodeTv);
        getVerifyCodeTv.setOnClickListener(this);
    }

    /**
     * Re-registers this view as the countdown listener. While a countdown is running, the phone
     * and passwords saved when it started are put back, so a recreated screen keeps them.
     * Otherwise the button shows its plain label.
     */
    public void updateView(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        VerifyCodeEntity entity = VerifyCodeEntity.getInstance(this);
        String phone = entity.getPhone();
        String pwd = entity.getPwd();
        String pwd2 = entity.getPwd2();
        if (entity.getCountDown() > 0) {
            phoneNumEt.setText(phone);
            pwdEt.setText(pwd);
            pwdVerifyEt.setText(pwd2);
            String str = String.format(getResources().getString(R.string.get_verify_code_1), entity.getCountDown());
            getVerifyCodeTv.setText(str);
        }else{
            getVerifyCodeTv.setText(R.string.get_verify_code);
        }
    }

    public void updateView(){
        VerifyCodeEntity entity = VerifyCodeEntity.getInstance(this);
        if (entity.getCountDown() > 0) {
            String str = String.format(getResources().getString(R.string.get_verify_code_1), entity.getCountDown());
            getVerifyCodeTv.setText(str);
        }else{
            getVerifyCodeTv.setText(R.string.get_verify_code);
        }
    }

    @Override
    public void onCountDown(int countDown) {
        updateView();
    }

    /**
     * Saves the current inputs before starting, so updateView(BaseActivity) can restore them on a
     * new view during the 60 seconds.
     */
    public void startCountDown(){
        VerifyCodeEntity entity = VerifyCodeEntity.getInstance(this);
        entity.setPhone(phoneNumEt.getText().toString());
        entity.setPwd(pwdEt.getText().toString());
        entity.setPwd2(pwdVerifyEt.getText().toString());
        entity.startCountDown(60);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.getVerifyCodeTv){
            if (onClickListener != null) {
                // Taps are ignored while the countdown is above zero or when no listener was set.
                // The phone must be non-empty and exactly 11 characters, or a toast is shown.
                if (VerifyCodeEntity.getInstance(this).getCountDown() <= 0) {
                    if (MyUtils.isEmpty(phoneNumEt.getText().toString())) {
                        MyToast.makeText(context, R.string.phone_number_err, Toast.LENGTH_SHORT).show();
                    } else if (phoneNumEt.getText().toString().length() != 11) {
                        MyToast.makeText(context, R.string.phone_number_err, Toast.LENGTH_SHORT).show();
                    } else {
                        getVerifyCode();
                        // The host's listener is told only when the phone has passed these checks.
                        onClickListener.onClick(v);
                    }
                }
            }
        }
    }

    private void getVerifyCode() {
        if (baseActivity != null){
            baseActivity.showWaitDialog();
            String url = smsUrl;
            HashMap<String, String> params = new HashMap<>();
            params.put("phoneNo", phoneNumEt.getText().toString());
            params.put("codeId", "" + codeId);
            baseActivity.doRequestJson(url, params, new BaseFunctionActivity.RequestResult() {
                @Override
                public void onResponse(String result) {
                    MyUtils.log(SetPwdView.class, result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // codeId is taken even when err reports a failure; optInt gives 0 if the
                        // field is missing.
                        codeId = jsonObject.optInt("codeId");
                        JSONObject errJO = jsonObject.optJSONObject("err");
                        int code = errJO.optInt("code");
                        String msg = errJO.optString("msg");
                        // An err code of 0 means success and starts the countdown; any other code
                        // shows the server's message.
                        if (code == 0){
                            startCountDown();
                        }else{
                            baseActivity.showToast(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the try block, so a JSONException still closes the wait dialog.
                    baseActivity.hideWaitDialog();
                }

                @Override
                public void onErrResponse(VolleyError error, String errStr) {
                    baseActivity.hideWaitDialog();
                }
            });
        }
    }


    /**
     * Also hands cls to the shared entity, which zeroes a running countdown when cls names a
     * different class from the last one set.
     */
    public void setMyOnClickListener(View.OnClickListener onClickListener, Class cls) {
        VerifyCodeEntity.getInstance(this).setCls(cls);
        this.onClickListener = onClickListener;
    }

    /**
     * Checks in this order: phone exactly 11 characters, password at least 6, confirmation equal,
     * SMS code non-empty. It stops at the first failure with one toast; for example, a valid phone
     * with password "12345" shows pwd_err_1 and returns false. The invite code is not checked.
     */
    public boolean isRightData() {
        boolean isRightData = false;
        String phoneNo = phoneNumEt.getText().toString();
        if (MyUtils.isEmpty(phoneNo) || phoneNo.length() != 11) {
            baseActivity.showToast(R.string.phone_number_err);
        } else {
            String pwd = pwdEt.getText().toString();
            if (MyUtils.isEmpty(pwd) || pwd.length() < 6) {
                baseActivity.showToast(R.string.pwd_err_1);
            } else {
                String pwd2 = pwdVerifyEt.getText().toString();
                if (!MyUtils.strIsEqual(pwd, pwd2)) {
                    baseActivity.showToast(R.string.pwd_err_2);
                } else {
                    String smsCode = verifyCode.getText().toString();
                    if (MyUtils.isEmpty(smsCode)) {
                        baseActivity.showToast(R.string.sms_code_null);
                    } else {
                        isRightData = true;
                    }
                }
            }
        }
        return isRightData;
    }

    public String getPhoneStr() {
        return phoneNumEt.getText().toString();
    }

    public String getPwdEtStr() {
        return pwdEt.getText().toString();
    }

    public String getPwdVerifyEtStr() {
        return pwdVerifyEt.getText().toString();
    }

    public String getVerifyCodeStr() {
        return verifyCode.getText().toString();
    }

    public String getInviteCode(){
        return tv_inviteCode.getText().toString();
    }

    public int getCodeId() {
        return codeId;
    }

    public void setSmsUrl(String smsUrl) {
        this.smsUrl = smsUrl;
    }
}
