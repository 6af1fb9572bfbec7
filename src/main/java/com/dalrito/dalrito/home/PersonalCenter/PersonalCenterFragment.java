/*
 * Builds the personal-center tab: rows that open orders, favourite and exclusive lawyers, the
 * wallet, complaints, message settings, help, invite sharing, a support call and logout. Every
 * redraw goes through myHandler message 1. That message is posted from onResume, from the
 * MessageObserver registered in onCreateView, and after a successful logout. updateView then reads
 * UserDataManager and MessageSubject to set the header, the logout button and two red dots. The
 * wallet, invite and logout rows first make a network request and act only in its response
 * callback.
 */
package com.dalrito.dalrito.home.PersonalCenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.Protocol;
import com.dalrito.lawyerframe.modules.PrivateMessage.PrivateMessageActivity;
import com.dalrito.lawyerframe.modules.complaints.ComplaintsSuggestionsActivity;
import com.dalrito.lawyerframe.modules.helpabout.HelpAboutActivity;
import com.dalrito.lawyerframe.modules.mainpage.MyFragment;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.push.MessageObserver;
import com.dalrito.lawyerframe.push.MessageSubject;
import com.dalrito.lawyerframe.view.MyImageView;
import com.dalrito.lawyerframe.view.title.MyTitle;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.home.PersonalCenter.Invite.InviteActivity;
import com.dalrito.dalrito.home.PersonalCenter.Invite.InviteCodeManager;
import com.dalrito.dalrito.home.PersonalCenter.MyWaMoney.MyWaMoneyActivity;
import com.dalrito.dalrito.home.PersonalCenter.exclusiveLawyer.MyExclusiveLawyer;
import com.dalrito.dalrito.home.PersonalCenter.myFavoriteLawer.MyFavoriteLawerListActivity;
import com.dalrito.dalrito.home.PersonalCenter.myOrder.MyOrderListActivity;
import com.dalrito.dalrito.home.PersonalCenter.setting.message_setting.MessageSettingActivity;
import com.dalrito.dalrito.lawyer.LawyerListDataManager;
import com.dalrito.dalrito.login.LoginActivity;
import com.dalrito.dalrito.login.UserDataManager;
import com.dalrito.dalrito.pay.TransferPayService;
import com.dalrito.dalrito.pay.entity.AccountPrice;
import com.dalrito.dalrito.pay.view.MyAccountView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterFragment extends MyFragment implements View.OnClickListener {
    private View view;
    private LinearLayout myHeadLl;
    private LinearLayout myOrderLl,complaintsSuggestionsLl;
    private LinearLayout collectionLawyerLl;
    private LinearLayout messageReminderLl;
    private LinearLayout myWalletLl;
    private LinearLayout customerServicePhoneLl;
    private LinearLayout helpAboutLl,shareTv;
    private LinearLayout exclusiveLawyerLl;
    private MyTitle myTitle;
    private MyImageView headImg;
    private Button logoutBtn;
    private TextView nameTv,tel_num;
    private TextView nameTipTv;
    /**
     * Redraws go through this handler, so observer callbacks and network responses run updateView
     * on the handler's looper thread rather than their own. Only what 1 is handled; any other code
     * is ignored.
     */
    private Handler myHandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    updateView();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout is not attached to container and its root
        // layout parameters are not resolved against it.
        view = inflater.inflate(R.layout.personal_center_fragment, null);
        myHeadLl = (LinearLayout) view.findViewById(R.id.myHeadLl);
        myOrderLl = (LinearLayout) view.findViewById(R.id.myOrderLl);
        collectionLawyerLl = (LinearLayout) view.findViewById(R.id.collectionLawyerLl);
        exclusiveLawyerLl = (LinearLayout) view.findViewById(R.id.exclusiveLawyerLl);
        myWalletLl = (LinearLayout) view.findViewById(R.id.myWalletLl);
        complaintsSuggestionsLl = (LinearLayout) view.findViewById(R.id.complaintsSuggestionsLl);
        messageReminderLl = (LinearLayout) view.findViewById(R.id.messageReminderLl);
        helpAboutLl = (LinearLayout) view.findViewById(R.id.helpAboutLl);
        customerServicePhoneLl = (LinearLayout) view.findViewById(R.id.customerServicePhoneLl);
        headImg = (MyImageView) view.findViewById(R.id.headImg);
        logoutBtn = (Button) view.findViewById(R.id.logoutBtn);
        nameTv = (TextView) view.findViewById(R.id.nameTv);
        nameTipTv = (TextView) view.findViewById(R.id.nameTipTv);
        shareTv = (LinearLayout) view.findViewById(R.id.shareLayout);
        tel_num = (TextView) view.findViewById(R.id.tel_num);
        myHeadLl.setOnClickListener(this);
        myOrderLl.setOnClickListener(this);
        collectionLawyerLl.setOnClickListener(this);
        exclusiveLawyerLl.setOnClickListener(this);
        myWalletLl.setOnClickListener(this);
        complaintsSuggestionsLl.setOnClickListener(this);
        messageReminderLl.setOnClickListener(this);
        helpAboutLl.setOnClickListener(this);
        customerServicePhoneLl.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        shareTv.setOnClickListener(this);
        // setMyTitle must run before any redraw, because updateRightBtn reads myTitle.
        // registerObserver comes after it for the same reason, and the first redraw otherwise only
        // comes from onResume.
        setMyTitle();
        registerObserver();
        return view;
    }

    /**
     * Returns a new fragment on each call; PersonalCenterPage calls it once and keeps the result.
     */
    public static MyFragment getInstance(){
        MyFragment myFragment = new PersonalCenterFragment();
        return  myFragment;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Refreshes on every return to the screen, picking up a name, head image or login state
        // changed elsewhere, for example by the nickname screen.
        myHandler.sendEmptyMessage(1);
    }

    private void registerObserver(){
        // The observer only posts message 1, so a push update redraws the whole view through the
        // handler.
        baseActivity.registerObserver(new MessageObserver() {
            @Override
            public void update(){
                myHandler.sendEmptyMessage(1);
            }
        });
    }

    private void updateView(){
            String userId = UserDataManager.getInstance().getUserId(baseActivity);
            // With no stored user id the logout button becomes INVISIBLE, which keeps its space in
            // the layout, rather than GONE.
            if (MyUtils.isEmpty(userId)){
                logoutBtn.setVisibility(View.INVISIBLE);
            }else{
                logoutBtn.setVisibility(View.VISIBLE);
            }

            String headUrl = UserDataManager.getInstance().getHeadURL(baseActivity);
            // A stored head URL is requested with the default head drawable passed for both
            // drawable arguments. Without a URL the default is set directly.
            if (!MyUtils.isEmpty(headUrl)){
                baseActivity.doImageRequest(headUrl,headImg,R.drawable.my_head_default,R.drawable.my_head_default);
            }else{
                headImg.setImageResource(R.drawable.my_head_default);
            }

            String name = UserDataManager.getInstance().getName(baseActivity);
            nameTv.setText(name);

            String nameTip = UserDataManager.getInstance().getNameTip();
            nameTipTv.setText(nameTip);

            updateMyOrderLl();

            updateRightBtn();
    }

    private void updateMyOrderLl(){
        // The dot is placed at the right edge, centred vertically, with a right margin of 20dp
        // converted to pixels by dipToPx.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        layoutParams.rightMargin = MyUtils.dipToPx(baseActivity, 20);
        ArrayList<MessageSubject.OrderInfo> orderInfoList = MessageSubject.getInstance().getOrderInfoList();
        // The dot is added while any order notification is pending and removed once the list is
        // empty, so repeated redraws toggle it.
        if (orderInfoList.size() > 0){
            MyUtils.addRedPointToTarget(myOrderLl,layoutParams);
        }else{
            MyUtils.removeRedPoint(myOrderLl);
        }
    }

    private void updateRightBtn(){
        ViewGroup rightBtn = myTitle.getRightBtn();
        // The title's right button may be null, in which case no dot is drawn. Otherwise the dot
        // sits top-right with 10dp margins and tracks the inside-letter id list.
        if (rightBtn != null){
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
            layoutParams.rightMargin = MyUtils.dipToPx(baseActivity, 10);
            layoutParams.topMargin = MyUtils.dipToPx(baseActivity, 10);
            ArrayList<Long> insideLetterIdList = MessageSubject.getInstance().getInsideLetterIdList();
            if (insideLetterIdList.size() > 0){
                MyUtils.addRedPointToTarget(rightBtn,layoutParams);
            }else{
                MyUtils.removeRedPoint(rightBtn);
            }
        }
    }

    private void setMyTitle() {
        myTitle = (MyTitle) view.findViewById(R.id.title);
        myTitle.setTitleName(getResources().getString(R.string.my));
        myTitle.setRightButtonVisible(true);
        myTitle.setRightButton(R.drawable.message_alert, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user id is read at click time, so a login or logout since the screen opened
                // is reflected.
                String userId = UserDataManager.getInstance().getUserId(baseActivity);
                startPrivateMessageActivity(userId);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each case calls one launcher. The wallet, share and logout cases instead start a request
        // or menu, and the screen changes only when that completes.
        switch (view.getId()){
            case R.id.myHeadLl:
                startUserInfoActivity();
                break;
            case R.id.myOrderLl:
                startMyOrderListAvtivity();
                break;
            case R.id.collectionLawyerLl:
                startMyFavoriteLawerListActivity();
                break;
            case R.id.exclusiveLawyerLl:
                startMyExclusiveLawyer();
                break;
            case R.id.myWalletLl:
                getMyAccountInfo();
                break;
            case R.id.complaintsSuggestionsLl:
                startComplaintsSuggestionsActivity();
                break;
            case R.id.messageReminderLl:
                messageSetting();
                break;
            case R.id.helpAboutLl:
                startHelpAboutActivity();
                break;
            case R.id.shareLayout:
                getInviteCode();
                break;
            case R.id.customerServicePhoneLl:
                customerServicePhone();
                break;
            case R.id.logoutBtn:
                // loginOut runs from the listener handed to showExitMenu, not directly on the
                // click.
                baseActivity.showExitMenu(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginOut();
                    }
                });
                break;
        }
    }

    private void getMyAccountInfo(){
        // The user id goes in the query string, for example BALANCE_INFO + "?userId=42".
        String url = Protocol.BALANCE_INFO+"?userId="+UserDataManager.getInstance().getUserId(getActivity());
        baseActivity.doRequestJson(url,new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject myJsonObject = new JSONObject(json);
                    // optDouble gives NaN if balance is absent, and that value is passed on as is.
                    double balance = myJsonObject.optDouble("balance");
                    ArrayList<AccountPrice> list = new ArrayList<>();
                    //充值列表
                    JSONArray jsonArray = myJsonObject.optJSONArray("priceList");
                    // A missing priceList counts as empty because of the null check in the loop
                    // condition.
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        AccountPrice accountPrice = new AccountPrice();
                        accountPrice.setPriceId(jsonObject.optLong("priceId"));
                        accountPrice.setPrice(jsonObject.optDouble("price"));
                        accountPrice.setCycle(jsonObject.optString("cycle"));
                        accountPrice.setIsOpen(jsonObject.optBoolean("isOpen"));
                        list.add(accountPrice);
                    }
                    // Only open prices are kept. Entries with isOpen true, false, true yield a
                    // validList of two, in their original order.
                    ArrayList<AccountPrice> validList = new ArrayList<>();
                    for (AccountPrice price : list) {
                        if(price.isOpen()) {
                            validList.add(price);
                        }
                    }
                    // The wallet opens only after a parsed response; a parse failure or an error
                    // response leaves the user on this page.
                    startMyAccountActivity(balance,validList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrResponse(VolleyError error, String json) {

            }
        });
    }

    /**
     * 跳转到我的帐户页
     */
    private void startMyAccountActivity(double balance,ArrayList<AccountPrice> list){
        // Sets the IsImgText preference to false before the wallet opens.
        Mysharedperferences.getIinstance().setIsImgText(baseActivity,false);
        MyAccountView myAccountView = new MyAccountView(getActivity());
        // The account view and balance are handed to the TransferPayService singleton rather than
        // put in the intent.
        TransferPayService.getInstance().setPayService(myAccountView);
        TransferPayService.getInstance().setMoney(balance);
        // The balance is shown through string concatenation, so 10 becomes "10.0" and 12.5 becomes
        // "12.5".
        myAccountView.setAccount(balance+"");
        myAccountView.setPrices(list);
        Intent intent = new Intent(baseActivity, MyWaMoneyActivity.class);
        startActivity(intent);
    }

    /**
     *跳转到邀请页
     */
    public void goInvite(){
            Intent in=new Intent();
            in.setClass(baseActivity, InviteActivity.class);
            baseActivity.startActivity(in);
    }

    private void startPrivateMessageActivity(String userId) {
        Intent intent = new Intent();
        // The user id travels in the "ID" extra and is passed even when empty.
        intent.putExtra("ID", userId);
        intent.setClass(baseActivity, PrivateMessageActivity.class);
        baseActivity.startActivity(intent);
    }

    private void startMyExclusiveLawyer(){
        // The start flag is set to the target class name before launch. The favorite list does the
        // same with its own name. Both start from a fresh list, so the server is asked again.
        LawyerListDataManager.getInstance().clearData();
        LawyerListDataManager.getInstance().setStartFlag(baseActivity,"MyExclusiveLawyer");
        Intent intent = new Intent();
        intent.setClass(baseActivity, MyExclusiveLawyer.class);
        baseActivity.startActivity(intent);
    }

    private void startMyFavoriteLawerListActivity(){
        LawyerListDataManager.getInstance().clearData();
        LawyerListDataManager.getInstance().setStartFlag(baseActivity,"MyFavoriteLawerListActivity");
        Intent intent = new Intent();
        intent.setClass(baseActivity, MyFavoriteLawerListActivity.class);
        baseActivity.startActivity(intent);
    }

    private void startMyOrderListAvtivity(){
        Intent intent = new Intent();
        intent.setClass(baseActivity, MyOrderListActivity.class);
        baseActivity.startActivity(intent);
    }

    /**消息设置*/
    public void messageSetting(){
        Intent intent = new Intent();
        intent.setClass(baseActivity, MessageSettingActivity.class);
        baseActivity.startActivity(intent);
    }

    /**客服电话*/
    public void customerServicePhone(){
        // The number is whatever the tel_num view shows, trimmed. ACTION_CALL places the call
        // directly instead of opening the dialler, which on Android needs the CALL_PHONE
        // permission.
        String num = tel_num.getText().toString().trim();
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + num);
        intent.setData(data);
        startActivity(intent);
    }

    /**获取邀请码*/
    public void getInviteCode(){
        // The wait dialog is shown before the request and hidden in both callbacks.
        baseActivity.showWaitDialog();
        String url = com.dalrito.dalrito.Protocol.GET_INVITECODE + "?userId=" + UserDataManager.getInstance().getUserId(baseActivity);
        baseActivity.doRequestJson(url,
                new BaseFunctionActivity.RequestResult() {
                    @Override
                    public void onResponse(String json) {
                        // The raw response is stored in InviteCodeManager before goInvite runs, so
                        // it is already set when the invite page starts. No parsing or success
                        // check happens here.
                        InviteCodeManager.getInstance().setJson(json);
                        baseActivity.hideWaitDialog();
                        goInvite();
                    }

                    @Override
                    public void onErrResponse(VolleyError error, String json) {
                        // On an error response the dialog closes and the invite page is not
                        // opened.
                        baseActivity.hideWaitDialog();
                    }
                });
    }

    // 跳转到个人信息界面
    private void startUserInfoActivity(){
        String userId = UserDataManager.getInstance().getUserId(baseActivity);
        // Without a stored user id the user gets a login prompt and the login screen instead of
        // the profile.
        if (MyUtils.isEmpty(userId)){
            baseActivity.showToast(R.string.please_login);
            Intent intent = new Intent();
            intent.setClass(baseActivity, LoginActivity.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent();
            intent.setClass(baseActivity, UserInfoActivity.class);
            baseActivity.startActivity(intent);
        }
    }

    private void startHelpAboutActivity(){
        Intent intent = new Intent();
        intent.setClass(baseActivity, HelpAboutActivity.class);
        baseActivity.startActivity(intent);
    }

    private void startComplaintsSuggestionsActivity(){
        String userId = UserDataManager.getInstance().getUserId(baseActivity);
        // The complaints screen opens only when MyUtils.checkLogin returns false for this user id.
        // It then receives type "1" and the user id as extras.
        if(!MyUtils.checkLogin(baseActivity,userId, LoginActivity.class)){
            Intent intent = new Intent();
            intent.putExtra("type", "1");
            intent.putExtra("userId", UserDataManager.getInstance().getUserId(getActivity()));	//把userId穿过去
            intent.setClass(baseActivity,ComplaintsSuggestionsActivity.class);
            baseActivity.startActivity(intent);
        }
    }

    private void loginOut(){
        baseActivity.showWaitDialog();
        // The user id is read for the query before the session data is cleared below.
        String url = com.dalrito.dalrito.Protocol.LOGOUT + "?userId=" + UserDataManager.getInstance().getUserId(baseActivity);

        baseActivity.doRequestJson(url, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Success here is a top-level code of 0, not the nested err.code read by the
                    // other screens in this package.
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        // Clears the stored user, pending messages and cached lawyer list, then
                        // posts a redraw so the header, logout button and red dots show the
                        // cleared state.
                        UserDataManager.getInstance().clear(baseActivity);
                        MessageSubject.getInstance().clearAll(baseActivity);
                        LawyerListDataManager.getInstance().clearData();
                        myHandler.sendEmptyMessage(1);
                        baseActivity.showToast(R.string.logout_success);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Hidden after the parse for a success, a non-zero code and a JSONException alike.
                baseActivity.hideWaitDialog();
            }

            @Override
            public void onErrResponse(VolleyError error, String json) {
                baseActivity.hideWaitDialog();
            }
        });
    }
}
