/*
 * Shows one switch for message notifications and keeps it in step with a local preference and the
 * server. On create, the switch first shows the locally saved "isSelected" value, and then
 * getSwitch asks the server and shows its "isOn" flag instead. When the user flips the switch,
 * selected or unSelected writes the new value to the preference and passes it to saveSwitch, which
 * sends it with the user id and the push registration id from UmengRegistrar. Each request shows
 * the wait dialog and hides it on success, on a parse failure or on a network error.
 */
package com.dalrito.dalrito.home.PersonalCenter.setting.message_setting;

import android.os.Bundle;
import android.view.View;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.view.swithbutton.SwitchButton;
import com.dalrito.lawyerframe.view.title.MyTitle;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.login.UserDataManager;
import com.umeng.message.UmengRegistrar;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSettingActivity extends BaseActivity implements SwitchButton.Listener {

    private MyTitle myTitle;
    private SwitchButton switch_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);
        // Must be found before setMyTitle and setSwitch_btn run, because both of them use
        // switch_btn.
        switch_btn= (SwitchButton) findViewById(R.id.my_btn);
        setMyTitle();
        setSwitch_btn();
        switch_btn.setSelectedListener(this);
    }

    private void setMyTitle() {
        myTitle = (MyTitle) findViewById(R.id.title);
        switch_btn.setTitle(getResources().getString(R.string.message_setting));
        myTitle.setTitleName(getResources().getString(R.string.message_setting));
        myTitle.setBackButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity(MessageSettingActivity.class.getName());
            }
        });
    }

    private void setSwitch_btn() {
        // This cached value appears at once and stays on screen until the server request started
        // in getSwitch answers.
        boolean isChecked=Mysharedperferences.getIinstance().getBoolean(this,"isSelected");
        switch_btn.setSelected(isChecked);
        getSwitch();
    }

    @Override
    public void selected() {
        //打开
        Mysharedperferences.getIinstance().putBoolean(this,"isSelected",true);
        // The preference is written before the request goes out, so the local value changes
        // whatever the server replies.
        saveSwitch(true);

    }

    @Override
    public void unSelected() {
        //关闭
        Mysharedperferences.getIinstance().putBoolean(this,"isSelected",false);
        saveSwitch(false);
    }

    /**
     * On a valid response the switch shows the server's "isOn" value. If the body is malformed or
     * lacks "isOn", getBoolean throws, the error is only logged, and the locally loaded state
     * stays on screen.
     */
    public void getSwitch(){
        showWaitDialog();
        String deviceToken = UmengRegistrar.getRegistrationId(this);
        String url = Protocol.GET_MESSAGE_SWITCH+"?userId="+UserDataManager.getInstance().getUserId(this)+"&deviceToken="+deviceToken;
        doRequestJson(url,new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject object=new JSONObject(result);
                    boolean isOpen = object.getBoolean("isOn");
                    switch_btn.setSelected(isOpen);
                    hideWaitDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideWaitDialog();
                }
            }

            @Override
            public void onErrResponse(VolleyError volleyError, String res  ) {
                hideWaitDialog();
            }
        });
    }

    /**
     * Sends the state as isOn=true or isOn=false. Both callbacks only hide the dialog and ignore
     * the body, so a failed save leaves the preference already written by the caller unchanged.
     */
    public void saveSwitch(boolean isCheck){
        showWaitDialog();
        String deviceToken = UmengRegistrar.getRegistrationId(this);
        String url = Protocol.SAVE_MESSAGE_SWITCH+"?userId="+UserDataManager.getInstance().getUserId(this)+"&isOn="+isCheck+"&deviceToken="+deviceToken;
        doRequestJson(url,new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String result) {
                hideWaitDialog();
            }

            @Override
            public void onErrResponse(VolleyError volleyError, String res  ) {
                hideWaitDialog();
            }
        });
    }

}
