/*
 * Free-ask notifications of type 9 open the package's home.MainActivity at position 3 with getRed
 * set. Their id is 9 in "com.dalrito.dalrito" and 18 elsewhere.
 */
package com.dalrito.lawyerframe.push.MyNotifaction;

import android.content.Context;
import android.content.Intent;

/**
 * 免费提问列表通知。
 */
public class FreeAskNoftifaction extends AbstractMyNotifaction {

	@Override
	protected int getType() {
		return AbstractMyNotifaction.TYPE_FREE_ASK;
	}

	@Override
	protected Intent getIntent(Context context,String custom) {
		Intent resultIntent = null;
		try {
			// If the class is not found, the exception is printed and null is returned.
			resultIntent = new Intent(context,
					Class.forName(context.getPackageName() + ".home.MainActivity"));
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			resultIntent.putExtra("getRed", true);
			resultIntent.putExtra("position",3);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return resultIntent;
	}

}
