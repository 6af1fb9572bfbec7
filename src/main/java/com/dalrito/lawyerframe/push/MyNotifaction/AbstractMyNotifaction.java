/*
 * Builds system notifications from push payloads given as JSON strings. Each subclass supplies a
 * type code and the intent to open, and this class builds the rest. getNotification takes the
 * title from the app label and the text from aps.alert in the payload, then creates the channel on
 * Android 8 and later. It wraps the subclass intent in a PendingIntent whose request code comes
 * from getNotifactionId. isNeedDeal lets a subclass turn a notification off; here it always allows
 * it.
 */
package com.dalrito.lawyerframe.push.MyNotifaction;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dalrito.lawyerframe.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知抽象类，添加其他类型的通知的时候，继承即可
 */
public abstract class AbstractMyNotifaction {

	/**
	 * 对话 类型
	 */
	public static final int TYPE_CHAT = 1;
	/**
	 * The type codes are odd and distinct, and getNotifactionId multiplies them by 1 or 2. So
	 * within one package each type keeps its own id: 1, 3, 5, 7, 9 or 2, 6, 10, 14, 18.
	 */
	public static final int TYPE_ORDER = 3;
	public static final int TYPE_INSIDE = 5;
	public static final int TYPE_VERIFY = 7;
	public static final int TYPE_FREE_ASK = 9;

	/**
	 * Every subclass posts to this one channel. On Android 8 and later it is created before the
	 * builder refers to it.
	 */
	private static final String CHANNEL_ID = "push";

	/**
	 * Returns the activity intent fired on tap; custom is the raw push JSON, passed through
	 * unchanged.
	 */
	protected abstract Intent getIntent(Context context, String custom);

	/**
	 * Returns one of the TYPE_ constants, which sets both the notification id and the request
	 * code.
	 */
	protected abstract int getType();

	public  Notification getNotification(Context context,String custom){
		Bitmap btm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		String title=getTitle(context);
		// The text is empty when the payload has no aps.alert, and the ticker below reuses it.
		String content=getContent(context, custom);
		// Android 8起通知要有渠道，渠道名用应用名
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
		}
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(
				R.drawable.ic_launcher).setContentTitle(title).setContentText(content);
		mBuilder.setTicker(content);
		mBuilder.setLargeIcon(btm);
		// Tapping the notification dismisses it.
		mBuilder.setAutoCancel(true);
		PendingIntent resultPendingIntent =getResultPendingIntent(context, custom);
		mBuilder.setContentIntent(resultPendingIntent);
		return mBuilder.build();
	}
    private String getTitle(Context context){
    	return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }
    /**
     * If custom is not valid JSON or has no "aps" object, this returns an empty string.
     */
    private String getContent(Context context,String custom){
    	String content="";
    	try {
			JSONObject tCustom=new JSONObject(custom);
			JSONObject aps=tCustom.getJSONObject("aps");
			// optString yields an empty string when aps has no alert key.
			content=aps.optString("alert");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return content;
    }
	/**
	 * Subclasses may override this. FLAG_UPDATE_CURRENT replaces the extras of an earlier intent
	 * with the same request code, and FLAG_IMMUTABLE stops receivers from changing them.
	 */
	protected PendingIntent getResultPendingIntent(Context context,String custom) {
		// The notification id is the request code, so each notification keeps its own extras.
		return PendingIntent.getActivity(context, getNotifactionId(context), getIntent(context,custom),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

    /**
     * 根据类型和应用计算通知id。
     */
	public int getNotifactionId(Context context){
		// Example: TYPE_ORDER (3) gives 3 in "com.dalrito.dalrito" and 6 in any other package.
		if("com.dalrito.dalrito".equals(context.getPackageName())){
			return 1*getType();
		}else{
			return  2*getType();
		}
	}

	/**
	 * 判断是否需要通知
	 */
	public boolean isNeedDeal(Context context,String custom){
		// Base rule: every push is shown.
		return true;
	}

}
