/*
 * Pairs one tab's fragment with its bottom button and keeps the hosting main page for subclasses.
 */
package com.dalrito.lawyerframe.modules.mainpage;

public abstract class AbstractPage {
    protected   BaseMainPage baseActivity;
    public abstract MyFragment getFragment();
    public abstract AbstractBottomItem getButton();
    public  AbstractPage(BaseMainPage baseActivity){
        this.baseActivity=baseActivity;
    }
}
