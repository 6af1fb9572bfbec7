package com.dalrito.lawyerframe.push;

import android.app.NotificationManager;
import android.content.Context;

import com.dalrito.lawyerframe.BaseApplication;
import com.dalrito.lawyerframe.MyUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageSubject {

	private static MessageSubject ourInstance = new MessageSubject();

	public static MessageSubject getInstance() {
		return ourInstance;
	}

	private MessageSubject() {

	}

	private String key = "MessageSubject";

	private ArrayList<Long> chatIdList = new ArrayList<Long>();

	private ArrayList<OrderInfo> orderInfoList = new ArrayList<OrderInfo>();

	private ArrayList<Long> insideLetterIdList = new ArrayList<Long>();

	private ArrayList<Long> freeAskIdList = new ArrayList<Long>();

	private ArrayList<Long> freeaskChatIdList = new ArrayList<Long>();

	public void saveData(Context context, String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONArray jsonArrayChatId = jsonObject.optJSONArray("chatId");
			JSONArray jsonArrayOrderInfo = jsonObject.optJSONArray("orderInfo");
			JSONArray jsonArrayInsideLetterId = jsonObject.optJSONArray("messageId");
			JSONArray jsonArrayFreeAskId = jsonObject.optJSONArray("freeAskId");
			JSONArray jsonArrayfreeaskChatId = jsonObject.optJSONArray("freeaskChatId");

			if (jsonArrayChatId != null) {
				for (int i = 0; i < jsonArrayChatId.length(); i++) {
					Long longValut = jsonArrayChatId.optLong(i);
					chatIdAdd(longValut);
				}
			}
			if (jsonArrayOrderInfo != null) {
				for (int i = 0; i < jsonArrayOrderInfo.length(); i++) {
					JSONObject jsonObject1 = jsonArrayOrderInfo.optJSONObject(i);
					OrderInfo orderInfo = new OrderInfo(jsonObject1.toString());
					orderInfoListAdd(orderInfo);
				}
			}
			if (jsonArrayInsideLetterId != null) {
				for (int i = 0; i < jsonArrayInsideLetterId.length(); i++) {
					Long longValut = jsonArrayInsideLetterId.optLong(i);
					insideLetterIdListAdd(longValut);
				}
			}
			if (jsonArrayFreeAskId != null) {
				for (int i = 0; i < jsonArrayFreeAskId.length(); i++) {
					Long longValut = jsonArrayFreeAskId.optLong(i);
					freeAskIdListAdd(longValut);
				}
			}
			if (jsonArrayfreeaskChatId != null) {
				for (int i = 0; i < jsonArrayfreeaskChatId.length(); i++) {
					Long longValue = jsonArrayfreeaskChatId.optLong(i);
					freeaskChatIdAdd(longValue);
				}
			}

			update(context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


	/**
	 * 处理接收到的消息
	 * @param context
	 * @param data
     */
	public void saveMessageData(Context context, String data) {

		MyUtils.log(MessageSubject.class, "json=" + data);
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONObject apsJson = jsonObject.getJSONObject("aps");
			String actionKey = apsJson.optString("actionKey");
			if ("ChatInfoNotifaction".equals(actionKey)) {
				chatInfoNotifaction(context, apsJson.toString());
			}
			if ("OrderInfoNotifaction".equals(actionKey)) {
				orderInfoNotifaction(context, apsJson.toString());
			}
			if ("InsideLetterNotifaction".equals(actionKey)) {
				insideLetterNotifaction(context, apsJson.toString());
			}
			if ("NewFreeAskNotifaction".equals(actionKey)) {
				freeAskIdListNotifaction(context, apsJson.toString());
			}
			if ("FreeAskChatInfoNotifaction".equals(actionKey)) {
				freeAskChatIdListNotifaction(context, apsJson.toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void chatInfoNotifaction(Context context, String apsdata) {
		Long chatId = null;
		try {
			JSONObject jsonObject = new JSONObject(apsdata);
			JSONObject jsonObject1 = jsonObject.optJSONObject("info");
			chatId = jsonObject1.optLong("chatId");
			chatIdAdd(chatId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		update(context);
	}

	private void chatIdAdd(Long chatId) {
		boolean isCanAdd = true;
		for (int i = 0; i < chatIdList.size(); i++) {
			Long longValue = chatIdList.get(i);
			if (longValue.longValue() == chatId.longValue()) {
				isCanAdd = false;
			}
		}
		if (isCanAdd)
			chatIdList.add(chatId);
		MyUtils.log(MessageSubject.class, "chatIdlist=" + chatIdList.size());
	}

	private void orderInfoNotifaction(Context context, String apsdata) {
		try {
			JSONObject jsonObject = new JSONObject(apsdata);
			JSONObject jsonObject1 = jsonObject.optJSONObject("info");
			OrderInfo orderInfo = new OrderInfo(jsonObject1.toString());
			orderInfoListAdd(orderInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		update(context);
	}

	private void orderInfoListAdd(OrderInfo orderInfo) {
		boolean isCanAdd = true;
		for (int i = 0; i < orderInfoList.size(); i++) {
			OrderInfo orderInfo1 = orderInfoList.get(i);
			if (orderInfo1.getOrderId() == orderInfo.getOrderId()) {
				isCanAdd = false;
			}
		}
		if (isCanAdd)
			orderInfoList.add(orderInfo);
	}

	private void insideLetterNotifaction(Context context, String apsdata) {
		try {
			JSONObject jsonObject = new JSONObject(apsdata);
			JSONObject jsonObject1 = jsonObject.optJSONObject("info");
			Long messageId = jsonObject1.optLong("messageId");
			insideLetterIdListAdd(messageId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		update(context);
	}

	private void insideLetterIdListAdd(Long messageId) {
		boolean isCanAdd = true;
		for (int i = 0; i < insideLetterIdList.size(); i++) {
			Long longValue = insideLetterIdList.get(i);
			if (longValue.longValue() == messageId.longValue()) {
				isCanAdd = false;
			}
		}
		if (isCanAdd)
			insideLetterIdList.add(messageId);
	}

	private void freeAskIdListNotifaction(Context context, String apsdata) {
		try {
			JSONObject jsonObject = new JSONObject(apsdata);
			JSONObject jsonObject1 = jsonObject.optJSONObject("info");
			Long messageId = jsonObject1.optLong("freeAskId");
			freeAskIdListAdd(messageId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		update(context);
	}

	private void freeaskChatIdAdd(Long chatId) {
		boolean isCanAdd = true;
		for (int i = 0; i < freeaskChatIdList.size(); i++) {
			Long longValue = freeaskChatIdList.get(i);
			if (longValue.longValue() == chatId.longValue()) {
				isCanAdd = false;
			}
		}
		if (isCanAdd)
			freeaskChatIdList.add(chatId);
	}

	private void freeAskChatIdListNotifaction(Context context, String apsdata) {
		try {
			JSONObject jsonObject = new JSONObject(apsdata);
			JSONObject jsonObject1 = jsonObject.optJSONObject("info");
			Long messageId = jsonObject1.optLong("chatId");
			freeaskChatIdAdd(messageId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		update(context);
	}

	private void freeAskIdListAdd(Long freeAskId) {
		boolean isCanAdd = true;
		for (int i = 0; i < freeAskIdList.size(); i++) {
			Long longValue = freeAskIdList.get(i);
			if (longValue.longValue() == freeAskId.longValue()) {
				isCanAdd = false;
			}
		}
		if (isCanAdd)
			freeAskIdList.add(freeAskId);
	}

	private void update(Context context) {
		BaseApplication baseApplication = (BaseApplication) context.getApplicationContext();
		ArrayList<MessageObserver> messageObservers = baseApplication.getMessageObservers();
		for (int i = 0; i < messageObservers.size(); i++) {
			MessageObserver messageObserver = messageObservers.get(i);
			messageObserver.update();
		}
	}

	public ArrayList<Long> getChatIdList() {
		return chatIdList;
	}

	public ArrayList<OrderInfo> getOrderInfoList() {
		return orderInfoList;
	}

	public ArrayList<Long> getInsideLetterIdList() {
		return insideLetterIdList;
	}

	public ArrayList<Long> getFreeAskIdList() {
		return freeAskIdList;
	}

	public ArrayList<Long> getFreeaskChatIdList() {
		return freeaskChatIdList;
	}


	public void removeChat(Context context, long chatId) {
		int position = -1;
		for (int i = 0; i < chatIdList.size(); i++) {
			Long longValue = chatIdList.get(i);
			if (chatId == longValue.intValue()) {
				position = i;
			}
		}
		if (position != -1) {
			chatIdList.remove(position);
			update(context);
		}
		//清除通知栏
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}

	public void removeOrderInfo(Context context, long orderId) {
		int position = -1;
		for (int i = 0; i < orderInfoList.size(); i++) {
			OrderInfo orderInfo = orderInfoList.get(i);
			if (orderId == orderInfo.getOrderId()) {
				position = i;
			}
		}
		if (position != -1) {
			orderInfoList.remove(position);
			update(context);
		}
		//清除通知栏
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}

	public void removeInsideLetter(Context context, long insideLetterId) {
		int position = -1;
		for (int i = 0; i < insideLetterIdList.size(); i++) {
			Long longValue = insideLetterIdList.get(i);
			if (insideLetterId == longValue.intValue()) {
				position = i;
			}
		}
		if (position != -1) {
			insideLetterIdList.remove(position);
			update(context);
		}
		//清除通知栏
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}

	public void removeFreeAsk(Context context, long freeAskId) {
		int position = -1;
		for (int i = 0; i < freeAskIdList.size(); i++) {
			Long longValue = freeAskIdList.get(i);
			if (freeAskId == longValue.intValue()) {
				position = i;
			}
		}
		if (position != -1) {
			freeAskIdList.remove(position);
			update(context);
		}
		//清除通知栏
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}

	public void removeFreeAskChatId(Context context, long freeAskChatId) {
		int position = -1;
		for (int i = 0; i < freeaskChatIdList.size(); i++) {
			Long longValue = freeaskChatIdList.get(i);
			if (freeAskChatId == longValue.intValue()) {
				position = i;
			}
		}
		if (position != -1) {
			freeaskChatIdList.remove(position);
			update(context);
		}
		//清除通知栏
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}

	public void clearAll(Context context) {
		chatIdList.clear();
		orderInfoList.clear();
		insideLetterIdList.clear();
		freeAskIdList.clear();
		freeaskChatIdList.clear();
		//清除通知栏
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
		update(context);
	}

	public void clearFreeAskIdList(Context context) {
		freeAskIdList.clear();
		update(context);
		//清除通知栏
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}

	public class OrderInfo {

		private long orderId;
		private int serviceType;

		public OrderInfo(String json) {
			try {
				JSONObject jsonObject = new JSONObject(json);

				orderId = jsonObject.optLong("orderId");
				serviceType = jsonObject.optInt("serviceType");
				MyUtils.log(MessageSubject.class, "json=" + json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public long getOrderId() {
			return orderId;
		}


		public int getServiceType() {
			return serviceType;
		}


	}
}
