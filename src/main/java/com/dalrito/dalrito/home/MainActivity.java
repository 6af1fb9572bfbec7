/*
 * Hosts four tab pages, each built by one getPageN factory. Each launching or re-delivered intent
 * is read by dealIntent. dealIntent can switch to a tab and can ask for a red-dot refresh. The
 * red-dot response is passed to the MessageSubject singleton.
 */
package com.dalrito.dalrito.home;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.modules.mainpage.AbstractPage;
import com.dalrito.lawyerframe.modules.mainpage.BaseMainPage;
import com.dalrito.lawyerframe.push.MessageSubject;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.home.PersonalCenter.PersonalCenterPage;
import com.dalrito.dalrito.home.discovery.DiscoveryPage;
import com.dalrito.dalrito.home.main.MainPage;
import com.dalrito.dalrito.home.message.MessagePage;
import com.dalrito.dalrito.login.UserDataManager;

/**
 * 首页：1 首页、2 消息、3 发现、4 我的。
 * 通知打开时带 "position"（从1开始的页卡）和 "getRed"（重新拉取红点数据）。
 */
public class MainActivity extends BaseMainPage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same handling as onNewIntent, so a notification that cold-starts the activity also
        // opens the right tab.
        dealIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Calling setIntent makes later getIntent() calls return this new intent rather than the
        // one that first created the activity.
        setIntent(intent);
        dealIntent(intent);
    }

    private void dealIntent(Intent intent) {
        // The default is 0, so a missing extra, or any value outside 1–4, leaves the current tab
        // unchanged. For example, position=2 calls item2click.
        switch (intent.getIntExtra("position", 0)) {
            case 1:
                item1click();
                break;
            case 2:
                item2click();
                break;
            case 3:
                item3click();
                break;
            case 4:
                item4click();
                break;
        }
        // This runs after the tab switch. With no extra it defaults to false, so no request is
        // made.
        if (intent.getBooleanExtra("getRed", false)) {
            getRed();
        }
    }

    private void getRed() {
        // The user id is appended as a raw query value. Any non-ASCII characters in it are
        // percent-encoded later by encodeUrl.
        String url = Protocol.GETRED + "?userId=" + UserDataManager.getInstance().getUserId(this);
        doRequestJson(url, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String response) {
                MessageSubject.getInstance().saveData(MainActivity.this, response);
            }

            // Failures are ignored: nothing is saved, and any err.msg toast is already shown by
            // dealResult.
            @Override
            public void onErrResponse(VolleyError error, String json) {
            }
        });
    }

    @Override
    public AbstractPage getPage1() {
        // Each call builds a new page bound to this activity.
        return new MainPage(this);
    }

    @Override
    public AbstractPage getPage2() {
        return new MessagePage(this);
    }

    @Override
    public AbstractPage getPage3() {
        return new DiscoveryPage(this);
    }

    @Override
    public AbstractPage getPage4() {
        return new PersonalCenterPage(this);
    }
}
