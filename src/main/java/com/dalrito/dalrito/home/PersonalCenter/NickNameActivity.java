/*
 * Lets a non-lawyer user rename themselves. The name is length-checked locally, then sent to the
 * server with the stored user id. On success it is written to UserDataManager so other screens
 * read the new value. The hint shown before editing is the currently stored name.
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

public class NickNameActivity extends com.dalrito.lawyerframe.modules.userInfo.NickNameActivity{
    @Override
    public boolean isLawyer(){
        return false;
    }

    @Override
    public void changeNameRequest(final String name){
        // Names over 5 characters are refused before any request. A 6-character name shows the
        // length toast and dismisses the wait dialog instead of being sent.
        if (name.length() > 5){
            showToast(R.string.name_length);
            hideWaitDialog();
        }else{
            String url = Protocol.CHANGENAME;
            String userId = UserDataManager.getInstance().getUserId(this);
            HashMap<String,String> params = new HashMap<>();
            params.put("userId",userId);
            params.put("name",name);
            doRequestJson(url, params, new BaseFunctionActivity.RequestResult() {
                @Override
                public void onResponse(String json) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int errCode = jsonObject.optJSONObject("err").optInt("code");
                        if (errCode == 0) {
                            // On err.code 0 the name is saved locally before the screen closes, so
                            // the personal center shows it when its onResume redraws.
                            saveChangeName(name);
                            showToast("提交成功");
                            hideWaitDialog();
                            closeActivity(NickNameActivity.class.getName());
                        }
                    } catch (JSONException e) {
                        hideWaitDialog();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrResponse(VolleyError error, String json) {
                    hideWaitDialog();
                }
            });
        }
    }

    @Override
    public String getHintText(){
        return UserDataManager.getInstance().getName(this);
    }

    /**
     * Writes the new name into UserDataManager, the same store that getHintText and the personal
     * center read it from.
     */
    private void saveChangeName(String name){
        UserDataManager.getInstance().setName(this,name);
    }
}
