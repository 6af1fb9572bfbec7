/*
 * Adds nothing to the framework class of the same name; it only passes the context and the string
 * list to its constructor.
 */
package com.dalrito.dalrito.lawyer.MyPopupWindow.location;

import android.content.Context;

import java.util.ArrayList;

/**
 * 地区选择的左侧列表（城市），与框架选城市的列表相同。
 */
public class ListSelectAdapter1 extends com.dalrito.lawyerframe.modules.CityList.LawyerAuth.location.ListSelectAdapter1 {

    public ListSelectAdapter1(Context context, ArrayList<String> data) {
        super(context, data);
    }
}
