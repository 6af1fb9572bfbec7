/*
 * Binds the message tab's content to its bottom button for the main page: each page holds one
 * MessageFragment created at field initialisation and a MessageBottomItem built from the main page
 * activity, and both getters return those same instances on every call.
 */
package com.dalrito.dalrito.home.message;

import com.dalrito.lawyerframe.modules.mainpage.AbstractBottomItem;
import com.dalrito.lawyerframe.modules.mainpage.AbstractPage;
import com.dalrito.lawyerframe.modules.mainpage.BaseMainPage;
import com.dalrito.lawyerframe.modules.mainpage.MyFragment;

public class MessagePage extends AbstractPage {

	private MyFragment myFragment = MessageFragment.getInstance();
	private AbstractBottomItem abstractBottomItem;

	public MessagePage(BaseMainPage baseActivity) {
		super(baseActivity);
		abstractBottomItem = new MessageBottomItem(baseActivity);
	}

	@Override
	public MyFragment getFragment() {
		return myFragment;
	}

	@Override
	public AbstractBottomItem getButton() {
		return abstractBottomItem;
	}

}
