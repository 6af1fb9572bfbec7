/*
 * Subclasses the framework ListSelectAdapter with the same constructor arguments and no extra
 * members. All list behaviour comes from the parent.
 */
package com.dalrito.dalrito.lawyer.MyPopupWindow.location;

import android.content.Context;

import com.dalrito.lawyerframe.modules.CityList.LawyerAuth.location.ListSelectAdapter;

import java.util.ArrayList;

/**
 * 单选文字列表（地区选择的右侧列表、智能排序），与框架选区县的列表相同。
 */
public class ListSelectAdapter2 extends ListSelectAdapter {

    public ListSelectAdapter2(Context context, ArrayList<String> data) {
        super(context, data);
    }
}
