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
 * 单选文字列表（地区选择的右侧列表、智能排序）。选中的一行文字为蓝色；selectId 为 -1 时无选中项。
 */
public class ListSelectAdapter2 extends BaseAdapter {

    private Context context;
    private ArrayList<String> data;
    private int selectId = -1;

    public ListSelectAdapter2(Context context, ArrayList<String> data) {
        this.context = context;
        this.data = data;
    }

    public void setSelectId(int selectId) {
        this.selectId = selectId;
        notifyDataSetChanged();
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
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
        textView.setTextColor(context.getResources().getColor(position == selectId ? R.color.c_47a8ef : R.color.c_000000));
        return convertView;
    }
}
