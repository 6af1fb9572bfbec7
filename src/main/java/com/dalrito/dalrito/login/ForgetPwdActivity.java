/*
 * Supplies the shared framework password-reset screen with its reset and SMS-code endpoints and
 * its response handling. The wait dialog shown in priorSetPwd is hidden again by both the success
 * handler and the error handler.
 */
package com.dalrito.dalrito.login;

import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.android.volley.VolleyError;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends com.dalrito.lawyerframe.modules.login.ForgetPwdActivity {


    @Override
    public void priorSetPwd() {
        showWaitDialog();
    }

    @Override
    public String getForgetPwdUrl() {
        return Protocol.RESETPWD;
    }

    @Override
    public BaseFunctionActivity.RequestResult getRequestResult() {
        return new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String result) {
                hideWaitDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject errJSONObkect = jsonObject.optJSONObject("err");
                    int code = errJSONObkect.optInt("code");

                    // Only an err.code of 0 closes this screen and shows the success toast. Any
                    // other code leaves the screen open with the dialog hidden, and text that
                    // cannot be parsed as JSON is only logged.
                    if (code == 0) {
                        closeActivity(ForgetPwdActivity.class.getName());
                        showToast(R.string.repwd_success);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrResponse(VolleyError volleyError, String message) {
                hideWaitDialog();
            }
        };
    }

    @Override
    public String getSmsUrl() {
        return Protocol.SMSCODE;
    }
}
