/*
 * Binds a list of MessageChat entries to message-list rows, each showing the other party's avatar
 * and name, the last message time and preview, a feedback button styled by chat status, and a red
 * dot for unread chats. Which party is shown depends on the package name: the lawyer for
 * "com.dalrito.dalrito" and the user for "com.dalrito.lawyer". Tapping a row saves the chat's ids
 * to Mysharedperferences, clears its unread marks in MessageSubject and starts
 * ConversationActivity through the fragment. Tapping the feedback button of a status 2 chat opens
 * EstimateActivity. Tapping the evaluated label of a status 3 chat fetches the order evaluation,
 * stores it and opens the evaluation viewer.
 */
package com.dalrito.dalrito.home.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.Protocol;
import com.dalrito.lawyerframe.modules.estimate.EstimateActivity;
import com.dalrito.lawyerframe.modules.estimate.OrderEvaluateDataManage;
import com.dalrito.lawyerframe.modules.estimate.UserEstimateViewActivity;
import com.dalrito.lawyerframe.modules.message.ConversationActivity;
import com.dalrito.lawyerframe.modules.message.entity.MessageChat;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.push.MessageSubject;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.login.UserDataManager;

import java.util.ArrayList;
import java.util.List;

public class MsgMainListAdapter extends BaseAdapter {
    /**
     * Request codes handed to fragment.startActivityForResult, so the fragment's onActivityResult
     * can tell whether the feedback screen or a conversation returned.
     */
    public static final int TO_ESTIMATE = 1;
    public static final int TO_CONVERSATION = 2;
    private String packageName = "";
    private List<MessageChat> mMsgList;
    private Context mContext;
    /**
     * Starts at -1 and later holds the index of the row whose feedback button was last tapped, so
     * the caller can read it through the getter once TO_ESTIMATE returns.
     */
    private int estimatePosition = -1;

    private BaseActivity activity;
    private Fragment fragment;
    private boolean isUserApp;

    public int getEstimatePosition() {
        return estimatePosition;
    }

    public void setEstimatePosition(int estimatePosition) {
        this.estimatePosition = estimatePosition;
    }

    /**
     * The constructor stores the caller's list reference, so changes the caller makes to it show
     * after notifyDataSetChanged. isUserApp is true only for "com.dalrito.dalrito"; any other
     * package takes the user-side branch in setListener.
     */
    public MsgMainListAdapter(Context application, List<MessageChat> list, BaseActivity activity, Fragment fragment) {
        this.mContext = application;
        this.mMsgList = list;
        this.activity = activity;
        this.fragment = fragment;
        packageName = activity.getPackageName();
        if (packageName.equals("com.dalrito.dalrito")) {
            isUserApp = true;
        } else {
            isUserApp = false;
        }
    }

    @Override
    public int getCount() {
        return mMsgList.size();
    }

    @Override
    public MessageChat getItem(int i) {
        return mMsgList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids are not stable across changes to the list.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup view_group) {
        final MessageChat chat = mMsgList.get(i);
        MsgMainListViewHolder holder;
        // ViewHolder pattern: the view lookups run once per inflated row and are cached in the
        // tag, and recycled rows reuse them. Inflating with a null parent drops the layout params
        // of the layout's root.
        if (view == null) {
            holder = new MsgMainListViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_msg_main_list,
                    null);
            holder.header_img = (ImageView) view
                    .findViewById(R.id.header_img);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_brief_content = (TextView) view
                    .findViewById(R.id.tv_brief_content);
            holder.tv_estimate_btn = (TextView) view.findViewById(R.id.id_estimate_btn);
            holder.id_estimate_view = (TextView) view.findViewById(R.id.id_estimate_view);
            view.setTag(holder);
        } else {
            holder = (MsgMainListViewHolder) view.getTag();
        }
        // 复用的行先清掉上一行状态的点击，点到按钮时落到这一行上
        holder.tv_estimate_btn.setOnClickListener(null);
        holder.tv_estimate_btn.setClickable(false);
        holder.id_estimate_view.setOnClickListener(null);
        holder.id_estimate_view.setClickable(false);
        // Status 1 only restyles the button as "in conversation"; it stays non-clickable after the
        // reset above.
        if (chat.getStatus() == 1) {
            holder.tv_estimate_btn.setBackgroundResource(R.drawable.yellow_stroke_btn);
            holder.tv_estimate_btn.setText(R.string.conversation_in);
            holder.tv_estimate_btn.setTextColor(mContext.getResources().getColor(R.color.c_fcaa02));
        }
        // For status 3 only the separate evaluated label gets a click handler, while the grey
        // button itself stays non-clickable.
        if (chat.getStatus() == 3) {
            holder.tv_estimate_btn.setBackgroundResource(R.drawable.gray_stroke_btn);
            holder.tv_estimate_btn.setText(R.string.have_feedback);
            holder.tv_estimate_btn.setTextColor(mContext.getResources().getColor(R.color.c_999999));
            holder.id_estimate_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestOrderEvaluate(chat);
                }
            });

        }
        // Status 2 is the only case where the button is clickable, since setOnClickListener also
        // marks the view clickable again.
        if (chat.getStatus() == 2) {
            holder.tv_estimate_btn.setText(R.string.go_feedback);
            holder.tv_estimate_btn.setTextColor(mContext.getResources().getColor(R.color.c_fcaa02));
            holder.tv_estimate_btn.setBackgroundResource(R.drawable.yellow_stroke_btn);
            holder.tv_estimate_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // i is the final position captured for this binding, so a recycled row records
                    // its current index and not an old one.
                    estimatePosition = i;
                    // EstimateActivity reads the lawyer, order and free-ask ids from preferences.
                    Mysharedperferences.getIinstance().setLawyerId(mContext, chat.getLawyer().getLawyerId() + "");
                    Mysharedperferences.getIinstance().setOrderId(mContext, chat.getOrderId() + "");
                    Mysharedperferences.getIinstance().setFreeAskId(mContext, chat.getFreeaskId() + "");
                    Intent intent = new Intent(activity, EstimateActivity.class);
                    // The activity is started through the fragment rather than the activity, so
                    // the result comes back to the fragment with TO_ESTIMATE.
                    fragment.startActivityForResult(intent, TO_ESTIMATE);
                }
            });
        }
        // At most one of these two branches runs, picking the lawyer or the user side of the chat
        // for the avatar and name.
        if (packageName.equals("com.dalrito.dalrito")) {
            activity.doImageRequest(chat.getLawyer().getHeadURL(), holder.header_img, R.drawable.img_default_head, R.drawable.img_default_head);
            holder.tv_name.setText(chat.getLawyer().getName());
        }
        if (packageName.equals("com.dalrito.lawyer")) {
            activity.doImageRequest(chat.getUser().getHeadURL(), holder.header_img, R.drawable.img_default_head, R.drawable.img_default_head);
            holder.tv_name.setText(chat.getUser().getName());
        }
        holder.tv_time.setText(chat.getLastWordTime());
        // Picture messages show fixed placeholder text instead of the last word.
        if (chat.isLastWordIsPic()) {
            holder.tv_brief_content.setText("图片");
        } else {
            holder.tv_brief_content.setText(chat.getLastWord());
        }
        // The dot state is set again on every bind, because a recycled row may still carry the dot
        // of another chat.
        addRedPoint(holder.header_img, chat.getChatId());
        setListener(view, chat);
        return view;
    }

    /**
     * Checks the regular unread chat ids first and then the free-ask ones. The first match adds
     * the dot and returns, and no match removes it. Comparing the long chatId with a Long unboxes
     * the entry, so this compares values: 42 == Long.valueOf(42) is true, but a null entry would
     * throw. The 0 dp margins pin the dot to the exact top-right corner.
     */
    private void addRedPoint(View view,long chatId){
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
        layoutParams.rightMargin = MyUtils.dipToPx(mContext, 0);
        layoutParams.topMargin = MyUtils.dipToPx(mContext, 0);
        ArrayList<Long> chatIdList = MessageSubject.getInstance().getChatIdList();
        for (int i = 0; i < chatIdList.size(); i++) {
            Long id = chatIdList.get(i);
            if (chatId == id) {//是有新消息，添加一个红点
                MyUtils.addRedPointToTarget(view, layoutParams);
                return;
            }
        }
        //不是有新消息
        ArrayList<Long> freeChatIdList = MessageSubject.getInstance().getFreeaskChatIdList();
        for (int i=0;i<freeChatIdList.size();i++){
            Long id = freeChatIdList.get(i);
            if (chatId == id) {//是有新消息，添加一个红点
                MyUtils.addRedPointToTarget(view, layoutParams);
                return;
            }
        }
        MyUtils.removeRedPoint(view);
    }

    /**
     * Puts orderId and the logged-in user's id into the URL query string and shows the wait dialog
     * until the call finishes. On success it saves the raw response in OrderEvaluateDataManage
     * before starting UserEstimateViewActivity. On error it only hides the dialog and shows no
     * message.
     */
    private void requestOrderEvaluate(MessageChat chat) {
        long orderId = chat.getOrderId();
        String userId = UserDataManager.getInstance().getUserId(activity);
        String url = Protocol.ORDEREVALUATE + "?orderId=" + orderId + "&userId=" + userId;
        activity.showWaitDialog();
        activity.doRequestJson(url, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String response) {
                OrderEvaluateDataManage.getInstance().saveData(activity, response);
                Intent intent = new Intent();
                intent.setClass(activity, UserEstimateViewActivity.class);
                activity.startActivity(intent);
                activity.hideWaitDialog();
            }

            @Override
            public void onErrResponse(VolleyError verror, String err_tag) {
                activity.hideWaitDialog();
            }
        });
    }

    /**
     * The row listener is replaced on every bind so that it acts on the chat now bound to the row.
     * The user app stores the lawyer id and the other app the user id. Both store the order,
     * free-ask and chat ids and the status as strings, and pass the display name and the chat
     * itself as extras.
     */
    private void setListener(View view, final MessageChat chat) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,
                        ConversationActivity.class);
                if (isUserApp) {
                    Mysharedperferences.getIinstance().setLawyerId(mContext, chat.getLawyer().getLawyerId() + "");
                    Mysharedperferences.getIinstance().setOrderId(mContext, chat.getOrderId() + "");
                    Mysharedperferences.getIinstance().setFreeAskId(mContext, chat.getFreeaskId() + "");
                    Mysharedperferences.getIinstance().setChatId(mContext, chat.getChatId() + "");
                    Mysharedperferences.getIinstance().setChatStatus(mContext, chat.getStatus() + "");
                    intent.putExtra("name", chat.getLawyer().getName());
                } else {
                    Mysharedperferences.getIinstance().setUserId(mContext, chat.getUser().getUserId() + "");
                    Mysharedperferences.getIinstance().setOrderId(mContext, chat.getOrderId() + "");
                    Mysharedperferences.getIinstance().setFreeAskId(mContext, chat.getFreeaskId() + "");
                    Mysharedperferences.getIinstance().setChatId(mContext, chat.getChatId() + "");
                    Mysharedperferences.getIinstance().setChatStatus(mContext, chat.getStatus() + "");
                    intent.putExtra("name", chat.getUser().getName());
                }

                // putExtra with an object only compiles for Serializable or Parcelable types, so
                // MessageChat is one of these.
                intent.putExtra("chat", chat);
                // Both unread lists drop this chat before the conversation opens, so addRedPoint
                // shows no dot for it when the list is rebound.
                MessageSubject.getInstance().removeChat(mContext,chat.getChatId());
                MessageSubject.getInstance().removeFreeAskChatId(mContext,chat.getChatId());
                fragment.startActivityForResult(intent, TO_CONVERSATION);
            }
        });
    }

    /**
     * Holds one row's view lookups so recycled rows can skip findViewById.
     */
    class MsgMainListViewHolder {
        // 头像
        ImageView header_img;
        // 时间
        TextView tv_time;
        // 姓名
        TextView tv_name;
        // 简介
        TextView tv_brief_content;
        //评价按钮
        TextView tv_estimate_btn;
        //已评价
        TextView id_estimate_view;
    }
}
