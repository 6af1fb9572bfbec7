/*
 * Chat notifications open the main activity at position 2 with getRed set. They are held back
 * while the user is already in the same conversation. isNeedDeal reads the top activity of the
 * front task. If its class name contains ConversationActivity, it compares the payload's
 * aps.info.chatId with the chat id stored in Mysharedperferences.
 */
package com.dalrito.lawyerframe.push.MyNotifaction;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.Mysharedperferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 对话通知
 */
public class ChatInfoNotifaction extends AbstractMyNotifaction {

	@Override
	protected int getType() {
		return AbstractMyNotifaction.TYPE_CHAT;
	}

	@Override
	protected Intent getIntent(Context context,String custom) {
		Intent resultIntent = null;
		try {
			// The activity class is looked up by name under the running package. If it is not
			// found, the exception is printed and null is returned.
			resultIntent = new Intent(context,
					Class.forName(context.getPackageName() + ".home.MainActivity"));
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			resultIntent.putExtra("getRed", true);
			resultIntent.putExtra("position",2);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return resultIntent;
	}
	

	/**
	 * 需要判断当前的Activity是否是对话activity。
	 */
	@Override
	public boolean isNeedDeal(Context context, String custom) {
		ActivityManager activityManager=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the topmost task is requested. An empty list gives an empty name, which skips the
		// conversation check.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		String name=runningTaskInfos.isEmpty()?"":runningTaskInfos.get(0).topActivity.getClassName();
		MyUtils.log(ChatInfoNotifaction.class,"name="+name);
		MyUtils.log(ChatInfoNotifaction.class,"con="+!name.contains("ConversationActivity"));
		if(!MyUtils.isEmpty(name)&&name.contains("ConversationActivity")){
			String chatIdCurrent= Mysharedperferences.getIinstance().getChatId(context);
			try {
				JSONObject object=new JSONObject(custom).optJSONObject("aps").optJSONObject("info");
				// A missing chatId reads as 0. For example, chatId 42 becomes "42" and returns
				// false only if the stored id is "42".
				Long chatId= object.optLong("chatId");
				if((chatId+"").equals(chatIdCurrent)){
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A different chat, or a payload that fails to parse, falls back to the base rule,
			// which returns true.
			return super.isNeedDeal(context,custom);
		}
		return true;
	}
}
