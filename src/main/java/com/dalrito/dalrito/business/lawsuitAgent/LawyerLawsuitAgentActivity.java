/*
 * Shows the chosen lawyer's text-chat and phone prices and offers three actions: a phone
 * consultation, a text/image consultation and confirming an agency relation. Each action sends a
 * request whose query carries the userId from UserDataManager and the lawyerId from
 * LawyerDataManager, through the base class's request helpers. A wait dialog is shown before each
 * request and hidden in both the success and the error callbacks. Phone saves the raw reply and
 * opens the phone consultation screen. Text opens a conversation when the lawyer's text service is
 * in service, and otherwise loads price data and opens the payment screen. Confirm closes this
 * screen with a toast.
 */
package com.dalrito.dalrito.business.lawsuitAgent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.modules.message.ConversationActivity;
import com.dalrito.lawyerframe.modules.message.entity.MessageChat;
import com.dalrito.lawyerframe.modules.message.entity.MessageLawyer;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.view.title.MyTitle;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.business.entity.Service;
import com.dalrito.dalrito.business.phoneConsultation.PhoneConsultationActivity;
import com.dalrito.dalrito.business.phoneConsultation.PhoneConsultationDataManager;
import com.dalrito.dalrito.lawyer.LawyerDataManager;
import com.dalrito.dalrito.login.UserDataManager;
import com.dalrito.dalrito.pay.PayActivity;
import com.dalrito.dalrito.pay.TransferPayService;
import com.dalrito.dalrito.pay.view.PayImgTextSupportView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawyerLawsuitAgentActivity extends BaseActivity {
    private MyTitle myTitle;
    private LinearLayout phoneLl;
    private LinearLayout textImgLl;
    private TextView price_image_word;
    private TextView price_tel;
    private Button buyNowBtn;

    /**
     * Set only from the first priceList entry of the text-chat info reply. These values are then
     * copied into the pay view.
     */
    private int serviceType;
    private long priceId;
    private long sellNo;
    /**
     * Kept as the raw string from the reply and passed unchanged to the pay view.
     */
    private String cycle; // 周期
    private double price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lawyer_lawsuit_agent);


        phoneLl = (LinearLayout) findViewById(R.id.phoneLl);
        textImgLl = (LinearLayout)findViewById(R.id.textImgLl);
        price_image_word = (TextView)findViewById(R.id.price_image_word);
        price_tel = (TextView)findViewById(R.id.price_tel);
        buyNowBtn = (Button)findViewById(R.id.buyNowBtn);
        setListener();
        // Listeners and title are set up before the prices are read, so the screen is usable even
        // if the lawyer info has no prices.
        setMyTitle();
        // Only the first entry of each list is displayed; a service with no price keeps the
        // layout's text.
        if (!LawyerDataManager.getInstance().getLawyerInfo(this).getTextChatService().getPricelist().isEmpty()) {
            String price_chat = LawyerDataManager.getInstance().getLawyerInfo(this).getTextChatService().getPricelist().get(0).getPrice()+"";
            price_image_word.setText(price_chat);
        }
        if (!LawyerDataManager.getInstance().getLawyerInfo(this).getTelChatService().getPricelist().isEmpty()) {
            String price_phone = LawyerDataManager.getInstance().getLawyerInfo(this).getTelChatService().getPricelist().get(0).getPrice()+"";
            price_tel.setText(price_phone);
        }
    }

    private void setMyTitle(){
        myTitle = (MyTitle) findViewById(R.id.title);
        myTitle.setTitleName(getResources().getString(R.string.lawsuit_agent));
        myTitle.setBackButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LawyerLawsuitAgentActivity.this.closeActivity(LawyerLawsuitAgentActivity.this.getClass().getName());
            }
        });
    }

    /**
     * 设置监听
     */
    private void setListener(){
        phoneLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyPhone();
            }
        });
        textImgLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyTextImg();
            }
        });
        buyNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sureLawsuitRelation();
            }
        });
    }

    /**
     * 购买电话服务
     */
    private void buyPhone(){
        // Buying phone service goes straight to the info request; the phone screen opens only
        // after its reply arrives.
        telChatInfoRequest();
    }

    /**
     * 创建会话
     */
    protected void createConversation() {
        // The ids are appended to the URL as-is, with no encoding.
        String urlStr = Protocol.CREATE_CONVERSATION
                + "?userId=" + UserDataManager.getInstance().getUserId(getApplicationContext())
                + "&lawyerId=" + LawyerDataManager.getInstance().getLawyerId(getApplicationContext());
        showWaitDialog();
        doRequestString(urlStr, getCreateConversationRequestResult());
    }
    /**
     * Parses the create-conversation reply into a MessageChat and opens the chat screen. Only an
     * err.code of 0 leads anywhere; any other code just leaves the dialog hidden.
     */
    private BaseFunctionActivity.RequestResult getCreateConversationRequestResult() {
        return new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String result) {
                // The dialog is hidden first, so a parse failure below cannot leave it on screen.
                hideWaitDialog();
                try {
                    JSONObject responseJO = new JSONObject(result);
                    JSONObject errJO = responseJO.optJSONObject("err");
                    int errcode = errJO.optInt("code");
                    if (errcode == 0) {
                        // The opt* getters give 0 or "" for missing keys, so absent fields become
                        // zeros or empty strings rather than errors.
                        JSONObject chatJO = responseJO.optJSONObject("chat");
                        MessageChat messageChat = new MessageChat();
                        messageChat.setChatId(chatJO.optLong("chatId"));
                        messageChat.setOrderId(chatJO.optLong("orderId"));
                        messageChat.setOrderNo(chatJO.optString("orderNo"));
                        messageChat.setStatus(chatJO.optInt("status"));
                        messageChat.setLastWord(chatJO.optString("lastWord"));
                        messageChat.setLastWordTime(chatJO.optString("lastWordTime"));
                        messageChat.setFreeaskId(chatJO.optLong("freeaskId"));
                        messageChat.setType(chatJO.optInt("type"));
                        JSONObject lawyerJO = chatJO.optJSONObject("lawyer");
                        MessageLawyer lawyer = new MessageLawyer();
                        lawyer.setHeadURL(lawyerJO.optString("headURL"));
                        lawyer.setName(lawyerJO.optString("name"));
                        lawyer.setLawyerId(lawyerJO.optLong("lawyerId"));
                        messageChat.setLawyer(lawyer);


                        Intent intent = new Intent(LawyerLawsuitAgentActivity.this, ConversationActivity.class);
                        // The chat ids are written to shared preferences as strings before
                        // ConversationActivity starts. Only the lawyer name travels in the intent,
                        // under the key "name".
                        Mysharedperferences.getIinstance().setLawyerId(getApplicationContext(),messageChat.getLawyer().getLawyerId()+"");
                        Mysharedperferences.getIinstance().setOrderId(getApplicationContext(),messageChat.getOrderId()+"");
                        Mysharedperferences.getIinstance().setFreeAskId(getApplicationContext(),messageChat.getFreeaskId()+"");
                        Mysharedperferences.getIinstance().setChatId(getApplicationContext(),messageChat.getChatId()+"");
                        Mysharedperferences.getIinstance().setChatStatus(getApplicationContext(),messageChat.getStatus()+"");
                        intent.putExtra("name", messageChat.getLawyer().getName());
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrResponse(VolleyError error, String json) {
                hideWaitDialog();
            }
        };
    }
    /**
     * 获取图文服务的价格相关信息
     */
    private void getImgTextPayInfo(){
        // Unlike the other requests, this one shows no wait dialog itself. buyTextImg shows it
        // before calling, so any other caller must do the same.
        String urlStr = Protocol.TEXT_CHAT_INFO
                + "?userId=" + UserDataManager.getInstance().getUserId(getApplicationContext())
                + "&lawyerId=" + LawyerDataManager.getInstance().getLawyerId(getApplicationContext());
        doRequestJson(urlStr, getImgTextRequestResult());
    }
    /**
     * Reads the text-chat price data and hands it to the payment flow through a
     * PayImgTextSupportView.
     */
    private BaseFunctionActivity.RequestResult getImgTextRequestResult(){
        return new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String result) {
                hideWaitDialog();
                try {
                    JSONObject resultJO = new JSONObject(result);
                    JSONObject errJO = resultJO.optJSONObject("err");
                    int errcode = errJO.optInt("code");
                    if (errcode == 0) {
                        JSONObject textChatJO = resultJO.optJSONObject("textChat");
                        serviceType = textChatJO.optInt("serviceType"); //服务类型
                        sellNo = textChatJO.optLong("sellNo");   //服务的编号
                        // getJSONArray throws if priceList is missing, and get(0) throws on an
                        // empty array. Both end in the JSONException catch below, so the pay
                        // screen is not opened.
                        JSONArray pricelistJA = textChatJO.getJSONArray("priceList"); //服务的价格列表
                        //只取第一个价格作为服务收费标准
                        JSONObject priceJO = (JSONObject) pricelistJA.get(0);
                        priceId = priceJO.optLong("priceId"); //价格编号
                        cycle = priceJO.optString("cycle"); //周期
                        price = priceJO.optDouble("price");  //价格


                        // The view is registered as the current pay service on the
                        // TransferPayService singleton before PayActivity starts. The fields are
                        // set on the view after registration.
                        PayImgTextSupportView payView = new PayImgTextSupportView(getApplicationContext());
                        TransferPayService.getInstance().setPayService(payView);
                        payView.setCycle(cycle);
                        payView.setServiceType(serviceType);
                        payView.setSellNo(sellNo);
                        payView.setPriceId(priceId);
                        // The double is passed as text; for example 30.0 becomes "30.0".
                        payView.setPrice(price + "");
                        // This flag marks the pending payment as an image-text purchase.
                        Mysharedperferences.getIinstance().setIsImgText(getApplicationContext(),true);

                        startActivity(new Intent(LawyerLawsuitAgentActivity.this, PayActivity.class));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrResponse(VolleyError error, String json) {
                hideWaitDialog();
            }
        };
    }
    /**
     * 购买图文服务
     */
    private void buyTextImg() {
        Service textChatService = LawyerDataManager.getInstance().getLawyerInfo(this).getTextChatService(); //图文咨询服务
        textChatService.getPricelist(); //获取图文的价格
        //已经开通图文服务，则进入聊天界面
        MyUtils.log(LawyerLawsuitAgentActivity.class,"图文咨询");
        // A lawyer whose text service is already in service is chatted with directly. Otherwise
        // the user is sent to pay first.
        if (textChatService.isInService()) {
            createConversation();
        } else {  //未开通图文服务，则进入支付页面
            // The dialog is shown here because getImgTextPayInfo does not show one; the result
            // callback hides it.
            showWaitDialog();
            getImgTextPayInfo();
        }
    }
    /**
     * 确定委托关系
     */
    private void sureLawsuitRelation(){
        // Confirming simply forwards to the network request; the screen closes only when a reply
        // arrives.
        confirmLawsuitRequest();
    }

    /**
     * 电话咨询的网络请求
     */
    private void telChatInfoRequest() {
        // This URL uses the activity as context, while the other requests use the application
        // context.
        String urlStr = Protocol.TELCHATINFO
                + "?userId=" + UserDataManager.getInstance().getUserId(this)
                + "&lawyerId=" + LawyerDataManager.getInstance().getLawyerId(this);
        showWaitDialog();
        doRequestJson(urlStr, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String result) {
                // The whole reply body is saved unparsed for the phone consultation screen,
                // whatever its error code. The dialog is hidden only after that screen is started.
                PhoneConsultationDataManager.getInstance(LawyerLawsuitAgentActivity.this).saveData(LawyerLawsuitAgentActivity.this, result);
                buyPhoneConsulationService();
                hideWaitDialog();
            }

            @Override
            public void onErrResponse(VolleyError error, String json) {
                hideWaitDialog();
            }
        });
    }
    /**
     * 购买电话咨询服务
     */
    private void buyPhoneConsulationService(){
        startPhoneConsulationActivity();
    }
    /**
     * 跳转到电话咨询界面
     */
    private void startPhoneConsulationActivity(){
        Intent intent = new Intent();
        intent.setClass(this, PhoneConsultationActivity.class);
        startActivity(intent);
    }

    /**
     * 确认委托关系网络请求请求
     */
    private void confirmLawsuitRequest(){
        // Same userId and lawyerId query as the other requests, sent to the confirm-lawsuit
        // endpoint.
        String urlStr = Protocol.CONFIRMLAWSUIT + "?userId=" + UserDataManager.getInstance().getUserId(this)
                + "&lawyerId=" + LawyerDataManager.getInstance().getLawyerId(this);
        showWaitDialog();
        doRequestJson(urlStr, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String result) {

                // Any reply that reaches onResponse counts as success, since the body is not read.
                // The screen closes by class name and the toast confirms the relation.
                closeActivity(LawyerLawsuitAgentActivity.class.getName());
                showToast("委托关系已建立，请等候律师服务。");

                hideWaitDialog();
            }

            @Override
            public void onErrResponse(VolleyError error, String json) {
                // On a request error the dialog is hidden and the screen stays open, so the user
                // can tap again.
                hideWaitDialog();
            }
        });
    }
}
