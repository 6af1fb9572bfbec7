/*
 * Describes the bottom-bar tab of the discovery page. It gives the tab label, the icon and text
 * colour for the selected and unselected states, all read from app resources, and it never shows a
 * red point. DiscoveryPage creates one and returns it from getButton.
 */
package com.dalrito.dalrito.home.discovery;

import android.graphics.drawable.Drawable;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.modules.mainpage.AbstractBottomItem;
import com.dalrito.dalrito.R;

public class DiscoveryBottomItem extends AbstractBottomItem{

    public DiscoveryBottomItem(BaseActivity context) {
        super(context);
    }

    @Override
    public boolean isShowRedPoint() {
        return false;
    }

    @Override
    public String getTextName() {
        return "发现";
    }

    @Override
    public Drawable getUnSelectedIcon() {
        return getResources().getDrawable(R.drawable.tab_discovery);
    }

    @Override
    public Drawable getSelectedIcon() {
        return getResources().getDrawable(R.drawable.tab_discovery_press);
    }

    @Override
    public int getUnSelectedTextColor() {
        return getResources().getColor(R.color.c_98a6af);
    }

    @Override
    public int getSelectedTextColor() {
        return getResources().getColor(R.color.c_47a8ef);
    }


}
