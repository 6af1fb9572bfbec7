/*
 * Shared base for payment result screens that creates the chat conversation for a paid order and
 * opens it. createConversation reads the user id from UserDataManager, and the lawyer and order
 * ids from Mysharedperferences, then requests a conversation. On success it stores the returned
 * order, free-ask, chat and status values back into Mysharedperferences, starts
 * ConversationActivity and finishes. Subclasses such as AliPayResultActivity call
 * createConversation once their own check passes.
 */
package com.dalrito.dalrito.pay;

import android.content.Intent;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.modules.message.ConversationActivity;
import com.dalrito.lawyerframe.modules.message.entity.MessageChat;
import com.android.volley.VolleyError;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.lawyer.LawyerDataManager;
import com.dalrito.dalrito.login.UserDataManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公用创建会话的方法
 */
public class PayResultActivity extends BaseActivity {
    protected void createConversation() {
        // All three ids come from stored state, so the lawyer and order ids must already be saved
        // before this runs.
        String url = Protocol.CREATE_CONVERSATION + "?userId=" + UserDataManager.getInstance().getUserId
                (getApplicationContext()) + "&lawyerId=" + Mysharedperferences.getIinstance().getLawyerId
                (getApplicationContext()) + "&orderId=" + Mysharedperferences.getIinstance().getOrderId
                (getApplicationContext());
        // The raw reply text is parsed in the handler below.
        doRequestString(url, getCreateConversationRequestResult());
    }

    private BaseFunctionActivity.RequestResult getCreateConversationRequestResult() {
        return new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject errObject = jsonObject.optJSONObject("err");
                    int code = errObject.optInt("code");

                    // Code 0 builds a MessageChat from the chat object. Any other code shows a
                    // failure toast and closes the screen.
                    if (code == 0) {
                        JSONObject chatJOJ = jsonObject.optJSONObject("chat");
                        MessageChat messageChat = new MessageChat();
                        messageChat.setChatId(chatJOJ.optLong("chatId"));
                        messageChat.setOrderId(chatJOJ.optLong("orderId"));
                        messageChat.setOrderNo(chatJOJ.optString("orderNo"));
                        messageChat.setStatus(chatJOJ.optInt("status"));
                        messageChat.setLastWord(chatJOJ.optString("lastWord"));
                        messageChat.setLastWordTime(chatJOJ.optString("lastWordTime"));
                        messageChat.setFreeaskId(chatJOJ.optLong("freeaskId"));
                        messageChat.setType(chatJOJ.optInt("type"));
                        JSONObject lawyerJSONObject = chatJOJ.optJSONObject("lawyer");
                        String name = lawyerJSONObject.optString("name");

                        // The ids and status are saved as decimal strings, which replaces the
                        // stored order id with the one the server returned. The intent itself
                        // carries only the isFromPay flag and the lawyer name.
                        Mysharedperferences.getIinstance().setOrderId(getApplicationContext(), messageChat.getOrderId
                                () + "");

                        Mysharedperferences.getIinstance().setFreeAskId(getApplicationContext(), messageChat
                                .getFreeaskId() + "");
                        Mysharedperferences.getIinstance().setChatId(getApplicationContext(), messageChat
                                .getChatId() + "");
                        Mysharedperferences.getIinstance().setChatStatus(getApplicationContext(), messageChat
                                .getStatus() + "");

                        Intent intent = new Intent(PayResultActivity.this, ConversationActivity.class);
                        intent.putExtra("isFromPay", true);
                        intent.putExtra("name", name);
                        startActivity(intent);
                        // Finishing removes the result screen, so going back from the conversation
                        // does not return here.
                        finish();
                    } else {
                        showToast("创建对话失败！");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrResponse(VolleyError volleyError, String message) {
                // A network failure is handled like a non-zero code: toast, then finish.
                showToast("创建对话失败！");
                finish();
            }
        };
    }
}
