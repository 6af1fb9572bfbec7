/*
 * Shows the content of one message, chosen by the ID and msgId extras, and offers a reload control
 * when loading fails. searchData shows the wait dialog and requests the URL from getURL, which
 * also stores msgId for the response handler. When the err code is 0, the content is shown with a
 * fixed label prefix and the in-app notice for that message is cleared. A JSON syntax error or a
 * network error shows the empty layout instead, and tapping tv_reload runs searchData again.
 */
package com.dalrito.lawyerframe.modules.PrivateMessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.Protocol;
import com.dalrito.lawyerframe.R;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.push.MessageSubject;
import com.dalrito.lawyerframe.view.title.MyTitle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信详情
 */
public class PrivateMsgDetailActivity extends BaseActivity implements View.OnClickListener {
    private MyTitle myTitle;
    private TextView tv_content;
    private LinearLayout layout_empt;
    private TextView tv_reload;
    /**
     * Set by getURL, which runs before the request starts, so the response handler always finds
     * the value of the current load.
     */
    private String msgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 布局
        this.setContentView(R.layout.activity_p_msg_detail);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_reload = (TextView) findViewById(R.id.tv_reload);
        layout_empt = (LinearLayout) findViewById(R.id.layout_empt);
        setMyTitle();
        tv_reload.setOnClickListener(this);
        searchData();
    }

    /**
     * 设置标题
     */
    private void setMyTitle() {
        myTitle = (MyTitle) findViewById(R.id.title);
        myTitle.setTitleName(getResources().getString(R.string.message_detail));
        myTitle.setBackButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity(PrivateMsgDetailActivity.class.getName());
            }
        });
    }

    /**
     * 查询数据
     */
    public void searchData() {
        // The dialog is hidden on success, on a JSON syntax error and on a network error.
        showWaitDialog();
        doRequestJson(getURL(), getRequestResult());
    }

    public BaseFunctionActivity.RequestResult getRequestResult() {
        return new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String resultStr) {
                try {
                    JSONObject object = new JSONObject(resultStr);
                    int code = object.optJSONObject("err").optInt("code");
                    // Only code 0 changes the screen; any other code leaves the views as they
                    // were.
                    if (code == 0) {
                        hideWaitDialog();
                        String content = object.optJSONObject("message").optString("content");
                        tv_content.setVisibility(View.VISIBLE);
                        layout_empt.setVisibility(View.GONE);
                        tv_content.setText("[ 通知 ]" + content);
                        // Clears the pending notice for this message once its content has loaded,
                        // parsing msgId as an int here, while the list screen parses it as a long.
                        MessageSubject.getInstance().removeInsideLetter(PrivateMsgDetailActivity.this, Integer.parseInt(msgId));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body is treated like a failed request, showing the empty layout
                    // with its reload control.
                    layout_empt.setVisibility(View.VISIBLE);
                    tv_content.setVisibility(View.GONE);
                    hideWaitDialog();
                }
            }

            @Override
            public void onErrResponse(VolleyError error, String json) {
                layout_empt.setVisibility(View.VISIBLE);
                tv_content.setVisibility(View.GONE);
                hideWaitDialog();
            }
        };
    }

    /**
     * 拼接请求地址
     */
    public String getURL() {
        String url = "";
        Intent intent = getIntent();
        String id = intent.getStringExtra("ID");
        // Read from the intent on each call instead of once in onCreate, so every reload uses the
        // current extras.
        msgId = intent.getStringExtra("msgId");
        // Uses the same package-name rule as the list screen, which selects the userId or lawyerId
        // endpoint and leaves the URL empty for any other package.
        if (getPackageName().equals("com.dalrito.dalrito")) {
            url = Protocol.PRIVATE_MESSAGE_DETAIL_C + "?userId=" + id + "&messageId=" + msgId;
        } else if (getPackageName().equals("com.dalrito.lawyer")) {
            url = Protocol.PRIVATE_MESSAGE_DETAIL_L + "?lawyerId=" + id + "&messageId=" + msgId;
        }
        return url;
    }

    @Override
    public String getPackageName() {
        // Returns the application's package name, which getURL compares against the two checked
        // names.
        return getApplicationContext().getPackageName();
    }

    @Override
    public void onClick(View v) {
        // Only the reload control is registered with this listener, and the id check keeps other
        // views from triggering a request.
        if (v.getId() == R.id.tv_reload) {
            searchData();
        }
    }
}
