/*
 * Registers the main tab with the page framework. The constructor builds the fragment and the
 * bottom-bar item once, and the two getters hand back those same objects on every call.
 */
package com.dalrito.dalrito.home.main;

import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.modules.mainpage.AbstractBottomItem;
import com.dalrito.lawyerframe.modules.mainpage.AbstractPage;
import com.dalrito.lawyerframe.modules.mainpage.BaseMainPage;
import com.dalrito.lawyerframe.modules.mainpage.MyFragment;

public class MainPage extends AbstractPage {
    private MyFragment myFragment;
    private AbstractBottomItem abstractBottomItem;

    public MainPage(BaseMainPage baseActivity) {
        super(baseActivity);
        MyUtils.log(MainPage.class, "MainPage create");
        // Created eagerly here, so repeated getFragment() calls return the same fragment.
        myFragment = MainFragment.getInstance();
        abstractBottomItem = new MainBottomItem(baseActivity);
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
