/*
 * Adapter over a list of strings with a single selected index. getView recycles TextView rows,
 * sets their text, and hands the styling to the overridable showSelected hook. setSelectId and
 * subclass data changes both trigger a redraw through notifyDataSetChanged.
 */
package com.dalrito.lawyerframe.modules.CityList.LawyerAuth.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrito.lawyerframe.R;

import java.util.ArrayList;

/**
 * 选城市（左边列表）的适配器。选中的一行白底，其余灰底；selectId 为 -1 时都不选中。
 */
public class ListSelectAdapter1 extends BaseAdapter {

    private Context context;
    protected ArrayList<String> data;
    /**
     * -1, or any index outside the list, matches no row.
     */
    private int selectId = -1;

    public ListSelectAdapter1(Context context, ArrayList<String> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Notifying redraws the visible rows so the highlight moves at once.
     */
    public void setSelectId(int selectId) {
        this.selectId = selectId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across a data replacement.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with false applies its layout params without attaching the row; the
            // layout's root must be a TextView for the cast below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_select, parent, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(data.get(position));
        // Both states set the background and text colour, which recycled rows need so that one
        // row's highlight does not show on another.
        showSelected(textView, position == selectId);
        return convertView;
    }

    protected void showSelected(TextView textView, boolean selected) {
        textView.setBackgroundResource(selected ? R.color.c_ffffff : R.color.c_f2f2f2);
        textView.setTextColor(context.getResources().getColor(selected ? R.color.c_47a8ef : R.color.c_000000));
    }
}
