/*
 * Pairs the discovery fragment with its bottom-bar tab for the main page. The constructor creates
 * one DiscoveryFragment and one DiscoveryBottomItem, and the getters return those same objects on
 * every call, so the host reuses a single fragment.
 */
package com.dalrito.dalrito.home.discovery;

import com.dalrito.lawyerframe.modules.mainpage.AbstractBottomItem;
import com.dalrito.lawyerframe.modules.mainpage.AbstractPage;
import com.dalrito.lawyerframe.modules.mainpage.BaseMainPage;
import com.dalrito.lawyerframe.modules.mainpage.MyFragment;

public class DiscoveryPage extends AbstractPage{

    private MyFragment myFragment;
    private AbstractBottomItem abstractBottomItem;

    public DiscoveryPage(BaseMainPage baseActivity) {
        super(baseActivity);
        myFragment = DiscoveryFragment.getInstance();
        abstractBottomItem = new DiscoveryBottomItem(baseActivity);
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
