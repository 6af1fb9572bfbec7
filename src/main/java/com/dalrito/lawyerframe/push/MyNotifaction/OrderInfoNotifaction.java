/*
 * Order notifications of type 3 open home.MainActivity with getRed set, at a position chosen per
 * package by getPosition. Their notification id is 3 in "com.dalrito.dalrito" and 6 elsewhere.
 */
package com.dalrito.lawyerframe.push.MyNotifaction;

import android.content.Context;
import android.content.Intent;

/**
 * 订单通知。
 */
public class OrderInfoNotifaction extends AbstractMyNotifaction {

	@Override
	protected int getType() {
		return AbstractMyNotifaction.TYPE_ORDER;
	}

	@Override
	protected Intent getIntent(Context context,String custom) {
		Intent resultIntent = null;
		try {
			resultIntent = new Intent(context,
					Class.forName(context.getPackageName() + ".home.MainActivity"));
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			resultIntent.putExtra("getRed", true);
			// In "com.dalrito.dalrito" this gives position 4, so it shares that position with
			// inside-letter notifications.
			resultIntent.putExtra("position", getPosition(context));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return resultIntent;
	}

	/**
	 * The position depends on the app: 4 in "com.dalrito.dalrito" and 1 in any other package.
	 */
	private int getPosition(Context context){
		return "com.dalrito.dalrito".equals(context.getPackageName())?4:1;
	}

}
