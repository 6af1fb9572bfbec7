/*
 * Supplies the message tab's label, icons and text colours from app resources, and decides whether
 * the tab shows a red dot from the chat id lists held by the shared MessageSubject instance.
 */
package com.dalrito.dalrito.home.message;

import android.graphics.drawable.Drawable;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.modules.mainpage.AbstractBottomItem;
import com.dalrito.lawyerframe.push.MessageSubject;
import com.dalrito.dalrito.R;

import java.util.ArrayList;

public class MessageBottomItem extends AbstractBottomItem{

	public MessageBottomItem(BaseActivity baseActivity) {
		super(baseActivity);
	}

	@Override
	public boolean isShowRedPoint() 
	{
		ArrayList<Long> MsgIdList = MessageSubject.getInstance().getChatIdList();
		ArrayList<Long> freeMsgIdList = MessageSubject.getInstance().getFreeaskChatIdList();
		// The dot shows when either list holds at least one id, e.g. no regular chats but one
		// free-ask chat still shows it; both lists are read fresh on each call.
		return MsgIdList.size()>0 || freeMsgIdList.size()>0;
	}

	@Override
	public String getTextName() 
	{
		return getResources().getString(R.string.message);
	}

	@Override
	public Drawable getUnSelectedIcon() 
	{
		return getResources().getDrawable(R.drawable.tab_message);
	}

	@Override
	public Drawable getSelectedIcon() 
	{
		return getResources().getDrawable(R.drawable.tab_message_press);
	}

	@Override
	public int getUnSelectedTextColor() 
	{
		return getResources().getColor(R.color.c_98a6af);
	}

	@Override
	public int getSelectedTextColor() 
	{
		return getResources().getColor(R.color.c_47a8ef);
	}

}
