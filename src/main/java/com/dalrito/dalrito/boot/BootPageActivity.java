/*
 * Starts push, then makes one GET to the home-page address before showing the home screen. On
 * success the response is saved into MainPageData. Success and failure both end in
 * startMainActivity, so this screen leaves after a single request outcome.
 */
package com.dalrito.dalrito.boot;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.home.MainActivity;
import com.dalrito.dalrito.home.main.MainPageData;
import com.dalrito.lawyerframe.push.MyPushIntentService;
import com.umeng.message.PushAgent;

/**
 * 启动页：开启推送，先取首页数据存入 MainPageData（首页只在建立时读取一次），再进入首页并关闭自己。
 * 请求失败时沿用上次保存的数据。
 */
public class BootPageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot_page);
        // 开启推送，推送消息交给 MyPushIntentService
        PushAgent pushAgent = PushAgent.getInstance(this);
        // Push is set up before the request is made, so it is on even if the request fails.
        pushAgent.enable();
        pushAgent.setPushIntentServiceClass(MyPushIntentService.class);
        doRequestJson(Protocol.HOMEPAGE, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String response) {
                // Runs only when err.code is 0 (see dealResult); a non-zero code or a network
                // failure goes to onErrResponse instead.
                MainPageData.getInstance().saveData(BootPageActivity.this, response);
                startMainActivity();
            }

            @Override
            public void onErrResponse(VolleyError error, String json) {
                // Also reached after the 20 s timeout, because addRequest allows no retries.
                startMainActivity();
            }
        });
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes any activities stacked above an existing MainActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing here means Back from the home screen does not return to this page.
        finish();
    }
}
