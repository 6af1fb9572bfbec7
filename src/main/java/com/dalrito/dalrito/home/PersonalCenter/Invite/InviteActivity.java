/*
 * Shows the user's invite code, invited-friend count, reward money and description, all read from
 * the shared InviteCodeManager singleton, and refreshes them from the server each time the screen
 * resumes. Each request's raw JSON goes into the manager first, and the views or the next screen
 * then read it back through the manager's getters. The friend-list button opens
 * InviteListActivtity only when the fetched list is non-empty. The bind button fetches a document
 * and opens ReInviteActivity once it is stored, so the manager must be filled before either screen
 * starts.
 */
package com.dalrito.dalrito.home.PersonalCenter.Invite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.view.title.MyTitle;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.login.UserDataManager;

public class InviteActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_desc;
    private TextView tv_friend_count;
    private TextView tv_inviteCode;
    private TextView tv_money_count;
    private TextView btn_friend;
    private TextView btn_bind;
    /**
     * Fixed at page 1, size 20: this screen only fetches the first page, and InviteListActivtity
     * pages onward from there.
     */
    private int page = 1;
    private int pageSize = 20;
    private MyTitle myTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);

        initView();
        setMyTitle();
    }

    private void initView() {
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        // Runs before this screen's own request, so it shows whatever the singleton already holds:
        // a value from an earlier visit, or the defaults ("" for text, "0" for count, "0.0" for
        // money) if nothing has been parsed yet.
        tv_desc.setText(InviteCodeManager.getInstance().getDesc());
        tv_friend_count = (TextView) findViewById(R.id.tv_friend_count);
        tv_friend_count.setText(""+InviteCodeManager.getInstance().getInviteCount());
        tv_inviteCode = (TextView) findViewById(R.id.tv_inviteCode);
        tv_inviteCode.setText(InviteCodeManager.getInstance().getInviteCode());
        tv_money_count = (TextView) findViewById(R.id.tv_money_count);
        tv_money_count.setText(""+InviteCodeManager.getInstance().getInviteMoney());
        btn_friend = (TextView) findViewById(R.id.btn_friend);
        btn_bind = (TextView) findViewById(R.id.btn_bind);
        btn_friend.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
    }

    private void setMyTitle() {
        // Captured once so the back-button callback can pass the runtime class name to
        // closeActivity.
        final String className = getClass().getName();
        myTitle = (MyTitle) findViewById(R.id.title);
        myTitle.setTitleName(getResources().getString(R.string.gift_invite));
        myTitle.setBackButton(-1,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity(className);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_friend:
                getInviteList();
                break;
            case R.id.btn_bind:
                getReInviteDoc();
                break;
        }
    }

    public void getReInviteDoc(){
        showWaitDialog();
        String url = Protocol.GET_CASH_DOC+"?para=doc.invite.0.1";
        doRequestJson(url, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String resultStr) {
                // Stored before goReInvite, so the document is already in the manager when the
                // next screen opens.
                InviteCodeManager.getInstance().setDoc(resultStr);
                hideWaitDialog();
                goReInvite();
            }

            @Override
            public void onErrResponse(VolleyError error, String result) {
                hideWaitDialog();
            }
        });
    }

    private void getInviteList() {
        showWaitDialog();
        String url = Protocol.GET_INVITE_LIST+"?userId="+UserDataManager.getInstance().getUserId(this)+"&page="+page+"&size="+pageSize;
        doRequestJson(url, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String result) {
                // Replaces the manager's list with a freshly parsed one; a bad or empty response
                // gives an empty list, never null, so the size check below is reached.
                InviteCodeManager.getInstance().setInviteList(result);
                hideWaitDialog();
                // Zero invitees shows a toast instead of opening an empty list screen; otherwise
                // the list screen takes this same list from the manager.
                if(InviteCodeManager.getInstance().getFriendList().size()==0){
                    Toast.makeText(InviteActivity.this, getString(R.string.error_never_invite), Toast.LENGTH_SHORT).show();
                }else {
                    goInviteListActivtity();
                }
            }

            @Override
            public void onErrResponse(VolleyError error, String result) {
                hideWaitDialog();
            }
        });
    }

    public void goInviteListActivtity(){
        Intent intent = new Intent(this,InviteListActivtity.class);
        startActivity(intent);
    }
    public void goReInvite(){
        Intent intent = new Intent(this,ReInviteActivity.class);
        startActivity(intent);
    }


    /**
     * Fires on first display and on every return to this screen, so counts and the bind button
     * reflect changes made on screens opened from here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getInviteCode();
    }

    public void getInviteCode(){
        showWaitDialog();
        String url = Protocol.GET_INVITECODE+"?userId="+ UserDataManager.getInstance().getUserId(this);
        doRequestJson(url, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String resultStr) {
                InviteCodeManager.getInstance().setJson(resultStr);
                hideWaitDialog();
                //发送消息通知控件改变
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onErrResponse(VolleyError error, String result) {
                hideWaitDialog();
            }
        });
    }

    /**
     * Created in a field initializer with no looper argument, so it is bound to the looper of the
     * thread that builds the activity.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 is handled; any other value is ignored.
            if(msg.what == 1){
                // The bind button is shown when the manager reports false, which includes the case
                // where no invite summary has been parsed yet, and hidden once it reports true.
                if(!InviteCodeManager.getInstance().isCanInvited()){
                    btn_bind.setVisibility(View.VISIBLE);
                }else {
                    btn_bind.setVisibility(View.GONE);
                }
                tv_money_count.setText(""+InviteCodeManager.getInstance().getInviteMoney());
                tv_desc.setText(InviteCodeManager.getInstance().getDesc());
                tv_inviteCode.setText(InviteCodeManager.getInstance().getInviteCode());
                tv_friend_count.setText(""+InviteCodeManager.getInstance().getInviteCount());
            }
        }
    };
}
