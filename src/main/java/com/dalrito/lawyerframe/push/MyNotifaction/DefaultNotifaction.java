/*
 * Fallback notification of type 7 (TYPE_VERIFY) that opens the package's boot.BootPageActivity
 * with no extras. It starts in a new task, clearing activities above an existing instance.
 * VerifyNotifaction inherits it unchanged.
 */
package com.dalrito.lawyerframe.push.MyNotifaction;

import android.content.Context;
import android.content.Intent;

/**
 * 默认的通知。
 */
public class DefaultNotifaction extends AbstractMyNotifaction {

	@Override
	protected int getType() {
		return AbstractMyNotifaction.TYPE_VERIFY;
	}

	@Override
	protected Intent getIntent(Context context,String custom) {
		Intent resultIntent = null;
		try {
			resultIntent = new Intent(context,
					Class.forName(context.getPackageName() + ".boot.BootPageActivity"));
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return resultIntent;
	}

}
