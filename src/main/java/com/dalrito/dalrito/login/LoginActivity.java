/*
 * Plugs the login endpoint, the wait-dialog handling and the login icon into the shared framework
 * login screen. A successful response is handed to UserDataManager, which stores it and refreshes
 * the cached token and user fields before this screen closes.
 */
package com.dalrito.dalrito.login;

import android.widget.ImageView;

import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.android.volley.VolleyError;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;

/**
 * 登陆的activity
 */
public class LoginActivity extends com.dalrito.lawyerframe.modules.login.LoginActivity {
    @Override
    public void priorLogin() {
        showWaitDialog();
    }

    @Override
    public Class loginSuccessedStartClassName() {
        return null;
    }

    @Override
    public String getLoginUrl() {
        return Protocol.LOGIN;
    }

    @Override
    public BaseFunctionActivity.RequestResult getRequestResult() {
        return new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String result) {
                hideWaitDialog();
                // The whole body is stored as received. UserDataManager ignores an empty string,
                // so an empty reply closes the screen without saving anything.
                UserDataManager.getInstance().setUserData(LoginActivity.this, result);
                closeActivity(LoginActivity.class.getName());
            }

            @Override
            public void onErrResponse(VolleyError volleyError, String message) {
                hideWaitDialog();
            }
        };
    }

    @Override
    public void onSetLonginIconIv(ImageView longinIconIv) {
        longinIconIv.setImageResource(R.drawable.login_icon_c);
    }
}
