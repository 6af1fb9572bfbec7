/*
 * Configures the shared framework registration screen, supplying its register and SMS-code
 * endpoints and reporting isLawyer as false.
 */
package com.dalrito.dalrito.login;

import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.android.volley.VolleyError;
import com.dalrito.dalrito.Protocol;

/**
 * 注册的界面
 */
public class RegisterActivity extends com.dalrito.lawyerframe.modules.login.RegisterActivity {
    @Override
    public void priorRegister() {
        showWaitDialog();
    }

    @Override
    public String getRegisterUrl() {
        return Protocol.REGIST;
    }

    @Override
    public BaseFunctionActivity.RequestResult getRequestResult() {
        return new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String result) {
                hideWaitDialog();

                // As in login, the response body is saved as the user record, which refreshes the
                // cached token and user id before the screen closes. An empty body is not saved.
                UserDataManager.getInstance().setUserData(RegisterActivity.this, result);
                closeActivity(RegisterActivity.class.getName());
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

    @Override
    public boolean isLawyer() {
        return false;
    }
}
