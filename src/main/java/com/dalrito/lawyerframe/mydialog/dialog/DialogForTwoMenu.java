/*
 * Shows a bottom-anchored menu dialog with two configurable entries and a cancel entry, all routed
 * through one click handler. Both constructors pick a theme and then run init, which sets the
 * layout and registers this object on all three views, so the setters only work after
 * construction. Entry listeners are stored rather than attached, so onClick can run them and then
 * dismiss. Cancelling with the cancel entry or the back key dismisses first and then notifies the
 * optional MenuCancelListener.
 */
package com.dalrito.lawyerframe.mydialog.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.mydialog.MyBasicDialog;

public class DialogForTwoMenu extends MyBasicDialog implements View.OnClickListener{
	
	private TextView mFirstMenu;
	private TextView mSecondMenu;
	private TextView mCancel;
	private Context mContext;
	private View.OnClickListener mFirstMenuClickListener;
	private View.OnClickListener mSecondMenuClickListener;

	/**
	 * 带theme的构造方法
	 * */
	public DialogForTwoMenu(BaseActivity context, int theme) {
		super(context, theme);
		init(context);
	}

	/**
	 * 默认构造方法
	 * */
	public DialogForTwoMenu(BaseActivity context) {
		// Without a theme argument, this fixed animation style is used.
		super(context, R.style.AnimationUpEnterDownExitDialog);
		init(context);
	}
	
	/**
	 * 构造时初始化UI 
	 * @param context
	 */
	private void init(Context context){
		mContext = context;
		getWindow().setGravity(Gravity.BOTTOM);
		setContentView(R.layout.dialog_for_two_menu);
		mFirstMenu = (TextView) findViewById(R.id.firstMenu);
		mFirstMenu.setOnClickListener(this);
		mSecondMenu = (TextView) findViewById(R.id.secondMenu);
		mSecondMenu.setOnClickListener(this);
		mCancel = (TextView) findViewById(R.id.cancel);
		mCancel.setOnClickListener(this);
	}
	
	/**
	 * 设置第一个menu的文本
	 * @param menuname
	 */
	public void setFirstMenuText(String menuname){
		if(menuname!=null){
			mFirstMenu.setText(menuname);
		}
	}
	
	/**
	 * 设置第一个menu的点击事件
	 * @param listener
	 */
	public void setFirstMenuClick(View.OnClickListener listener){
		// A null listener is ignored, so this method cannot clear a listener that was set earlier.
		if(listener!=null){
			this.mFirstMenuClickListener = listener;
		}
	}

	/**
	 * 设置第一个menu的字体颜色
	 * */
	public void setFirstMenuTextColor(int color){
		// Zero means "no colour given" and is skipped, so fully transparent black (0x00000000)
		// cannot be applied here.
		if(color!=0){
			mFirstMenu.setTextColor(color);
		}
	}

	/**
	 * 设置第一个menu的字体大小
	 * @param size
	 */
	public void setFirstMenuTextSize(float size){
		// A size of zero leaves the current size unchanged. Other values are scaled pixels, as
		// TextView.setTextSize(float) reads them.
		if(size!=0f){
			mFirstMenu.setTextSize(size);
		}
	}
	
	/**
	 * 设置第二个menu的文本
	 * @param menuname
	 */
	public void setSecondMenuText(String menuname){
		if(menuname!=null)
			mSecondMenu.setText(menuname);
	}
	
	/**
	 * 设置第二个menu的事件
	 * @param listener
	 */
	public void setSecondMenuClick(View.OnClickListener listener){
		if(listener!=null)
			this.mSecondMenuClickListener = listener;
	}

	/**
	 * 设置第二个menu的字体颜色
	 * */
	public void setSecondMenuTextColor(int color){
		if(color!=0){
			mSecondMenu.setTextColor(color);
		}
	}

	/**
	 * 设置第二个menu的字体大小
	 * @param size
	 */
	public void setSecondMenuTextSize(float size){
		if(size!=0f){
			mSecondMenu.setTextSize(size);
		}
	}
	
	/**
	 * 监听器的回调函数
	 */
	@Override
	public void onClick(View v) {
		// Menu entries run their listener before dismissing. Cancel dismisses before notifying.
		// Any other id just dismisses.
		int id = v.getId(); 
		if(id==R.id.firstMenu){
			if(mFirstMenuClickListener!=null)
				mFirstMenuClickListener.onClick(v);
			dismiss();
		}else if(id==R.id.secondMenu){
			if(mSecondMenuClickListener!=null)
				mSecondMenuClickListener.onClick(v);
			dismiss();
		}else if(id==R.id.cancel){
			dismiss();
			if(cancelListener!=null){
				cancelListener.onCancle();
			}
		}else{
			dismiss();
		}
	}
	
	public interface MenuCancelListener{
		public void onCancle();
	}
	/**
	 * menu取消事件处理
	 */
	private MenuCancelListener cancelListener;
	
	/**
	 * Passing null removes the cancel callback.
	 */
	public void setOnMenuCancelListener(MenuCancelListener menuCancelListener){
		this.cancelListener = menuCancelListener;
	}
	
	/**
	 * menu取消事件处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass result is ignored and false is always returned. A back press dismisses
		// the dialog and notifies the cancel listener.
		super.onKeyDown(keyCode, event);
		if(keyCode==KeyEvent.KEYCODE_BACK){
			dismiss();
			if(cancelListener!=null){
				cancelListener.onCancle();
			}
		}
		return false;
	}
	
}
