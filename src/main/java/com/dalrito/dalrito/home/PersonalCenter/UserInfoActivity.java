/*
 * Fills in the hooks of the framework's user-info screen with this app's behaviour. It picks the
 * nickname and password screens to open, supplies the head-image upload URL and a userId
 * parameter, and reads login state, nickname and head URL from UserDataManager. After an upload it
 * parses the server reply and stores the new head URL.
 */
package com.dalrito.dalrito.home.PersonalCenter;

import android.content.Intent;

import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.login.UserDataManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends com.dalrito.lawyerframe.modules.userInfo.UserInfoActivity {
    @Override
    public boolean isNeedChangeNickName() {
        return true;
    }

    @Override
    public void startNickNameActivity() {
        Intent intent = new Intent();
        intent.setClass(this,NickNameActivity.class);
        startActivity(intent);
    }

    @Override
    public void startChangePwdActivity() {
        Intent intent = new Intent();
        intent.setClass(this,ModifyPwdActivity.class);
        startActivity(intent);
    }

    @Override
    public String getRequestUrl() {
        return Protocol.PIC_HEAD;
    }

    @Override
    public HashMap<String, String> getParameter() {
        // The only upload parameter is the current userId.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", UserDataManager.getInstance().getUserId(this));
        return map;
    }

    @Override
    public String getClassName() {
        return this.getClass().getName();
    }
    /**
     * Only an "err" code of 0 stores "headUrl" and shows the success toast; any other code does
     * nothing, and invalid JSON is printed and ignored.
     */
    @Override
    public void onHeadUploadeResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONObject errJson = json.optJSONObject("err");
            int code = errJson.optInt("code");
            if ( code == 0) {
                MyUtils.log(UserInfoActivity.class,json.optString("headUrl"));
                UserDataManager.getInstance().setHeadUrl(this,json.optString("headUrl"));
                showToast(R.string.uploadHeadeSuccessed);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isLogin() {
        // Logged in means a non-empty stored userId.
        String userId = UserDataManager.getInstance().getUserId(this);
        return !MyUtils.isEmpty(userId);
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getNikeName() {
        return UserDataManager.getInstance().getName(this);
    }

    @Override
    public String getHeadUrl() {
        String headUrl = UserDataManager.getInstance().getHeadURL(this);
        // An empty stored URL is turned into null before it is returned.
        if(MyUtils.isEmpty(headUrl)){
            headUrl = null;
        }
        return headUrl;
    }
}
