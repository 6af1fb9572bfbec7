/*
 * Submits a password change for the stored user and closes the screen when the server reports
 * success. changePwdRequest shows a wait dialog, posts the user id with the old and new passwords,
 * and both response callbacks hide the dialog again.
 */
package com.dalrito.dalrito.home.PersonalCenter;

import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.android.volley.VolleyError;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.login.UserDataManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdActivity extends com.dalrito.lawyerframe.modules.userInfo.ModifyPwdActivity{

    @Override
    public void changePwdRequest(String oldPwdStr,String newPwdStr,String newPwdAffirmStr){
        String url = Protocol.CHANGEPWD;
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("userId",UserDataManager.getInstance().getUserId(this));
        params.put("oldPassword",oldPwdStr);
        params.put("password",newPwdStr);
        showWaitDialog();

        doRequestJson(url, params, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Success means the nested err.code is 0; any other code leaves the screen
                    // open and shows no message.
                    int errCode = jsonObject.optJSONObject("err").optInt("code");
                    if (errCode == 0) {
                        showToast(R.string.repwd_success);
                        closeActivity(ModifyPwdActivity.class.getName());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try block for a success, a non-zero code and a JSONException
                // alike.
                hideWaitDialog();
            }

            @Override
            public void onErrResponse(VolleyError error, String json) {
                hideWaitDialog();
            }
        });
    }
}
