/*
 * Shows recharge amounts in a grid and lets the user pick one. A Boolean list parallel to the
 * amounts marks the pick and starts all false. A tap on a cell rebuilds that list with only its
 * position true, redraws the grid so the picked cell gets the selected background and blue text,
 * and sends the amount's price ID to the account view.
 */
package com.dalrito.dalrito.pay.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrito.dalrito.R;
import com.dalrito.dalrito.pay.entity.AccountPrice;
import com.dalrito.dalrito.pay.view.MyAccountView;

import java.util.ArrayList;

public class RechargeGridItemAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<AccountPrice> mData = new ArrayList<AccountPrice>();

        private ArrayList<Boolean> states = new ArrayList<Boolean>();
        private MyAccountView myAccountView;
    public RechargeGridItemAdapter(Context context, MyAccountView myAccountView, ArrayList<AccountPrice> data){
            mContext = context;
            this.myAccountView = myAccountView;
            mData = data;
        initSelectState(-1);
        }

    /**
     * Rebuilds the flags from scratch: -1 leaves all false, and any other index marks just that
     * one. For three amounts and index 1 the result is false, true, false; an index outside the
     * list leaves all false.
     */
    private void initSelectState(int postion){
        states.clear();
        if(postion==-1){
            for(int i=0;i<mData.size();i++){
                states.add(false);
            }
        } else{
            for(int i=0;i<mData.size();i++){
                if(postion==i){
                    states.add(true);
                } else{
                    states.add(false);
                }
            }
        }

    }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if(convertView==null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_recharge_grid, null);
                holder.textView = (TextView)convertView.findViewById(R.id.value);
                convertView.setTag(holder);
            } else{
                holder = (ViewHolder)convertView.getTag();
            }
            // Both branches set background and color, so a recycled cell never keeps the previous
            // row's look.
            if(states.get(i)){
                holder.textView.setBackgroundResource(R.drawable.shape_recharge_text_selected);
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.c_47a8ef));
            }else {
                holder.textView.setBackgroundResource(R.drawable.shape_recharge_text_normal);
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.c_999999));
            }

            // Appending an empty string makes text, so setText never takes a bare number as a
            // resource ID.
            holder.textView.setText(mData.get(i).getPrice()+"");
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flags are rebuilt before the redraw so the new pick is what getView reads.
                    initSelectState(i);
                    notifyDataSetChanged();
                    myAccountView.setPriceId(mData.get(i).getPriceId());
                }
            });

            return convertView;
        }

        class ViewHolder{
            TextView textView;
        }
    }
