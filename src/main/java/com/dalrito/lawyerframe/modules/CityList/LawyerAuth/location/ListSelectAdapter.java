/*
 * Reuses the city adapter's rows for the district list. It adds whole-list replacement, and every
 * row keeps a white background, so only the text colour marks the selected row.
 */
package com.dalrito.lawyerframe.modules.CityList.LawyerAuth.location;

import android.content.Context;
import android.widget.TextView;

import com.dalrito.lawyerframe.R;

import java.util.ArrayList;

/**
 * 选区县（右边列表）的适配器。行都是白底，选中的一行文字为蓝色；数据随所选城市整体替换。
 */
public class ListSelectAdapter extends ListSelectAdapter1 {

    public ListSelectAdapter(Context context, ArrayList<String> data) {
        super(context, data);
    }

    /**
     * The selection index is not reset here, so callers clear it themselves, as CityListActivity
     * does with -1.
     */
    public void setData(ArrayList<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    protected void showSelected(TextView textView, boolean selected) {
        super.showSelected(textView, selected);
        // Runs after the parent's call so it overrides the parent's grey or white background,
        // leaving the parent's text colour in place.
        textView.setBackgroundResource(R.color.c_ffffff);
    }
}
