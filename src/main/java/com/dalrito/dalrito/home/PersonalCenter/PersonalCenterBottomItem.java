/*
 * Describes the personal-center tab of the bottom bar: its label, an icon and a text colour for
 * the selected and unselected states, and whether it shows a red dot.
 */
package com.dalrito.dalrito.home.PersonalCenter;

import android.graphics.drawable.Drawable;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.modules.mainpage.AbstractBottomItem;
import com.dalrito.lawyerframe.push.MessageSubject;
import com.dalrito.dalrito.R;

import java.util.ArrayList;

public class PersonalCenterBottomItem extends AbstractBottomItem{
    public PersonalCenterBottomItem(BaseActivity context) {
        super(context);
    }

    /**
     * A dot appears when either pending list in MessageSubject is non-empty. These are the same
     * lists that put dots on the fragment's order row and title button.
     */
    @Override
    public boolean isShowRedPoint(){
        ArrayList<Long> insideLetterIdList = MessageSubject.getInstance().getInsideLetterIdList();
        ArrayList<MessageSubject.OrderInfo> orderInfoList = MessageSubject.getInstance().getOrderInfoList();
        return insideLetterIdList.size() > 0 || orderInfoList.size() > 0;
    }

    @Override
    public String getTextName(){
        return "我的";
    }

    /**
     * Icons and colours are fetched from resources on every call; nothing is cached.
     */
    @Override
    public Drawable getUnSelectedIcon() {
        return getResources().getDrawable(R.drawable.tab_my);
    }

    @Override
    public Drawable getSelectedIcon() {
        return getResources().getDrawable(R.drawable.tab_my_press);
    }

    @Override
    public int getUnSelectedTextColor() {
        return getResources().getColor(R.color.c_98a6af);
    }

    @Override
    public int getSelectedTextColor(){
        return getResources().getColor(R.color.c_47a8ef);
    }
}
