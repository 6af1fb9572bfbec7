/*
 * Turns push broadcasts that carry a JSON message into system notifications. onReceive drops the
 * broadcast when the app's package requires a user or lawyer id that is empty. It also drops it
 * when the action differs from the package name plus ".push.MessageReceiver". Otherwise
 * aps.actionKey in the message picks a notification handler. If that handler accepts the message,
 * the earlier notification with the same id is replaced and the message is stored through
 * MessageSubject.
 */
package com.dalrito.lawyerframe.push;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.push.MyNotifaction.AbstractMyNotifaction;
import com.dalrito.lawyerframe.push.MyNotifaction.ChatInfoNotifaction;
import com.dalrito.lawyerframe.push.MyNotifaction.DefaultNotifaction;
import com.dalrito.lawyerframe.push.MyNotifaction.FreeAskNoftifaction;
import com.dalrito.lawyerframe.push.MyNotifaction.InsideLetterNotifaction;
import com.dalrito.lawyerframe.push.MyNotifaction.OrderInfoNotifaction;
import com.dalrito.lawyerframe.push.MyNotifaction.VerifyNotifaction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息接受器
 * */
public class MessageReceiver extends BroadcastReceiver {
	public static final String MESSAGE = "message";
	private Context context;

	public MessageReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		// 拿到进程message的intent
		String action = intent.getAction();
		String currentAction = context.getPackageName()
				+ ".push.MessageReceiver";
		String userId = Mysharedperferences.getIinstance().getUserId(
				context);
		String lawyerId = Mysharedperferences.getIinstance().getLawyerId(
				context);
		// Each id check is tied to one specific package name, and any other package skips both
		// checks. The checks run before the action check.
		if (MyUtils.isEmpty(userId)&&"com.dalrito.dalrito".equals(context.getPackageName())) {
			return;
		}
		
		if (MyUtils.isEmpty(lawyerId)&&"com.dalrito.lawyer".equals(context.getPackageName())) {
			return;
		}
		// 判断是否可以处理接受数据
		if (!currentAction.equals(action)) {
			return;
		}
		String message = intent.getStringExtra(MESSAGE);
		MyUtils.log(MessageReceiver.class, "message=" + message);
		showNotification(context, message);
	}

	/**
	 * 通知
	 * 
	 * @param context
	 */
	private void showNotification(Context context, String message) {
		// The chosen handler decides whether the message is shown, which notification id is used
		// and what the notification contains.
		AbstractMyNotifaction myNotifaction = getMyNotifaction(context, message);
		if (myNotifaction.isNeedDeal(context, message)) {
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancelling the id before notifying removes the earlier notification, so the new one
			// is posted fresh under the same id.
			mNotificationManager.cancel(myNotifaction
					.getNotifactionId(context));
			mNotificationManager.notify(myNotifaction
					.getNotifactionId(context),
					myNotifaction.getNotification(context, message));
			// A message is saved only when a notification is shown. A message the handler rejects
			// is neither shown nor saved.
			MessageSubject.getInstance().saveMessageData(context, message);
		}
	}

	/**
	 * 根据message获取相对应的通知实例
	 * 
	 * @param context
	 * @param custom
	 * @return
	 */
	private AbstractMyNotifaction getMyNotifaction(Context context, String custom) {
		// JSON that will not parse or has no "aps" object, or an unknown actionKey, falls back to
		// the default handler.
		AbstractMyNotifaction myNotifaction = new DefaultNotifaction();
		try {
			JSONObject json = new JSONObject(custom);
			JSONObject apsObject = json.getJSONObject("aps");
			String actionKey = apsObject.optString("actionKey");
			// Both chat keys share one handler. The keys are distinct strings, so at most one of
			// the independent if branches assigns.
			if ("ChatInfoNotifaction".equals(actionKey)
					|| "FreeAskChatInfoNotifaction".equals(actionKey)) {
				myNotifaction = new ChatInfoNotifaction();
			}
			if ("OrderInfoNotifaction".equals(actionKey)) {
				myNotifaction = new OrderInfoNotifaction();
			}
			if("InsideLetterNotifaction".equals(actionKey)){
				myNotifaction = new InsideLetterNotifaction();
			}
			if("VerifyNotifaction".equals(actionKey)){
				myNotifaction = new VerifyNotifaction();
			}
			if("NewFreeAskNotifaction".equals(actionKey)){
				myNotifaction = new FreeAskNoftifaction();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return myNotifaction;
	}

}
