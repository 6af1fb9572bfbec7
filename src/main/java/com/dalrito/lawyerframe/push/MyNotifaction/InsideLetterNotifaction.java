/*
 * Inside-letter notifications of type 5 open home.MainActivity at position 4 with getRed set.
 * Their id is 5 in "com.dalrito.dalrito" and 10 in any other package.
 */
package com.dalrito.lawyerframe.push.MyNotifaction;

import android.content.Context;
import android.content.Intent;

/**
 * 站内信 列表通知。
 */
public class InsideLetterNotifaction extends AbstractMyNotifaction {

	@Override
	protected int getType() {
		return AbstractMyNotifaction.TYPE_INSIDE;
	}

	@Override
	protected Intent getIntent(Context context,String custom) {
		Intent resultIntent = null;
		try {
			// Opens MainActivity at position 4. Order notifications use 4 too, but only in
			// "com.dalrito.dalrito".
			resultIntent = new Intent(context,
					Class.forName(context.getPackageName() + ".home.MainActivity"));
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			resultIntent.putExtra("getRed", true);
			// The position extra is a fixed 4, whatever the package.
			resultIntent.putExtra("position",4);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return resultIntent;
	}

}
