/*
 * Lets the signed-in user bind an invite code. onCreate sets up the title bar and then the views,
 * filling the description from InviteCodeManager's stored doc text. Tapping the commit button runs
 * commit, which checks the input and sends the code with the user id in one request. A successful
 * reply shows a toast and closes the screen; a failed one only removes the wait dialog, so the
 * user can try again.
 */
package com.dalrito.dalrito.home.PersonalCenter.Invite;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.view.title.MyTitle;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.login.UserDataManager;

/**
 * 绑定邀请码
 */

public class ReInviteActivity extends BaseActivity implements View.OnClickListener {

    private MyTitle myTitle;
    private TextView btn_commit;
    private TextView tv_desc;
    private EditText et_inviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reinvite);
        setMyTitle();
        initView();
    }


    public void initView() {
        et_inviteCode = (EditText) findViewById(R.id.et_inviteCode);
        btn_commit = (TextView) findViewById(R.id.btn_commit);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_desc.setText(InviteCodeManager.getInstance().getDoc());
        btn_commit.setOnClickListener(this);
    }

    private void setMyTitle() {
        // The class name is captured here so the back button's closeActivity call identifies this
        // activity by its runtime class name.
        final String className = getClass().getName();
        myTitle = (MyTitle) findViewById(R.id.title);
        myTitle.setTitleName(getResources().getString(R.string.bind_invite));
        myTitle.setBackButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity(className);
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit: commit();break;
        }
    }


    public void commit() {
        showWaitDialog();
        String inviteCode = et_inviteCode.getText().toString();
        // The wait dialog is already showing at this point, so the empty case must hide it again
        // after the toast or it would stay on screen with no request running.
        if(TextUtils.isEmpty(inviteCode)){
            Toast.makeText(this,getString(R.string.error_invite_empt),Toast.LENGTH_SHORT).show();
            hideWaitDialog();
        }else {
            // The code is appended to the query string as typed, with no URL encoding.
            String url = Protocol.USEINVITECODE + "?userId=" + UserDataManager.getInstance().getUserId(this) + "&inviteCode=" + inviteCode;
            doRequestJson(url, new BaseFunctionActivity.RequestResult() {
                @Override
                public void onResponse(String response) {
                    hideWaitDialog();
                    Toast.makeText(ReInviteActivity.this, getString(R.string.invite_success), Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onErrResponse(VolleyError error, String json) {
                    hideWaitDialog();

                }
            });
        }
    }


}
