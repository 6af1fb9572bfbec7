/*
 * Builds a dialog, which a touch outside it cannot close, from a fixed layout that shows one
 * message and binds optional click listeners to its two buttons.
 */
package com.dalrito.lawyerframe.mydialog.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.mydialog.MyBasicDialog;

public class ComfirDialog extends MyBasicDialog{

	private Button cancleBtn;
	private Button onBtn;
	private TextView contentTv;
	
	public ComfirDialog(BaseActivity context,String content,View.OnClickListener canclerListener,View.OnClickListener okListener) {
		super(context);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_comfirm);
		cancleBtn = (Button)findViewById(R.id.cancelBtn);
		onBtn = (Button)findViewById(R.id.okBtn);
		contentTv = (TextView)findViewById(R.id.contentTv);
		contentTv.setText(content);
		// For a null listener, this constructor neither sets a handler nor dismisses the dialog
		// for that button.
		if(canclerListener!=null)
			cancleBtn.setOnClickListener(canclerListener);
		if(okListener!=null)
			onBtn.setOnClickListener(okListener);
	}

}
