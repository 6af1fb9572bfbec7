/*
 * Shows a dialog with a fixed layout and no bound views, which a touch outside it cannot close.
 */
package com.dalrito.lawyerframe.mydialog.dialog;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.mydialog.MyBasicDialog;

public class TestDialog extends MyBasicDialog{

	public TestDialog(BaseActivity context) {
		super(context);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_test);
	}

}
