package com.dalrito.dalrito.lawyer.MyPopupWindow.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrito.dalrito.R;

import java.util.ArrayList;

/**
 * 地区选择的左侧列表（省/市）。选中的一行为白底，其余为灰底。
 */
public class ListSelectAdapter1 extends BaseAdapter {

    private Context context;
    private ArrayList<String> data;
    private int selectId = 0;

    public ListSelectAdapter1(Context context, ArrayList<String> data) {
        this.context = context;
        this.data = data;
    }

    public void setSelectId(int selectId) {
        this.selectId = selectId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_select, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.popupSelectTv);
        textView.setText(data.get(position));
        convertView.setBackgroundResource(position == selectId ? R.color.c_ffffff : R.color.c_f2f2f2);
        return convertView;
    }
}
