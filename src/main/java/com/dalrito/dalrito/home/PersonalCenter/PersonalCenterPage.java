/*
 * Joins the personal-center fragment and its bottom-bar tab into one main-page entry.
 */
package com.dalrito.dalrito.home.PersonalCenter;

import com.dalrito.lawyerframe.modules.mainpage.AbstractBottomItem;
import com.dalrito.lawyerframe.modules.mainpage.AbstractPage;
import com.dalrito.lawyerframe.modules.mainpage.BaseMainPage;
import com.dalrito.lawyerframe.modules.mainpage.MyFragment;

public class PersonalCenterPage extends AbstractPage{
    private AbstractBottomItem abstractBottomItem;
    private MyFragment myFragment;

    public PersonalCenterPage(BaseMainPage baseActivity) {
        // Both parts are created once here, so getFragment and getButton always return the same
        // instances for this page.
        super(baseActivity);
        myFragment = PersonalCenterFragment.getInstance();
        abstractBottomItem = new PersonalCenterBottomItem(baseActivity);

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
