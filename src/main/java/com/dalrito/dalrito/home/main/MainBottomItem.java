/*
 * Supplies the main tab's bottom-bar entry: its label, selected and unselected icons, and text
 * colors, all read from app resources through the inherited getResources(), with the red-dot badge
 * turned off.
 */
package com.dalrito.dalrito.home.main;

import android.graphics.drawable.Drawable;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.modules.mainpage.AbstractBottomItem;
import com.dalrito.dalrito.R;

public class MainBottomItem extends AbstractBottomItem {

    public MainBottomItem(BaseActivity context) {
        super(context);
    }

    @Override
    public boolean isShowRedPoint() {
        // Constant false, so this tab never shows the badge whatever the tab's state.
        return false;
    }

    @Override
    public String getTextName() {
        return getResources().getString(R.string.main_page);
    }

    @Override
    public Drawable getUnSelectedIcon() {
        return getResources().getDrawable(R.drawable.tab_main);
    }

    @Override
    public Drawable getSelectedIcon() {
        return getResources().getDrawable(R.drawable.tab_main_press);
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
