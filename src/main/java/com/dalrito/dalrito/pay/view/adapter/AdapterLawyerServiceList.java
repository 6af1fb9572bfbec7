/*
 * Lists paid lawyer services, each row with a time, a price and a radio button, and keeps one
 * selection across the list. A Boolean list parallel to the services starts all false and records
 * the choice. Checking a row's button clears every other entry, marks that one, sends the
 * service's price ID to the pay view and redraws the list. Clicking anywhere on a row checks its
 * button and so takes the same path.
 */
package com.dalrito.dalrito.pay.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrito.dalrito.R;
import com.dalrito.dalrito.pay.entity.LawyerService;
import com.dalrito.dalrito.pay.view.PayLawyerServiceView;

import java.util.ArrayList;
import java.util.List;

public class AdapterLawyerServiceList extends BaseAdapter {
    private Context mContext;
    private List<LawyerService> mServices = new ArrayList<>();
    private List<Boolean> mCheckStates = new ArrayList<>();
    private PayLawyerServiceView payLawyerServiceView;

    public AdapterLawyerServiceList(Context context, List<LawyerService> services, PayLawyerServiceView payLawyerServiceView) {
        this.mContext = context;
        mServices = services;
        this.payLawyerServiceView = payLawyerServiceView;
        init();
    }

    /**
     * Returns the live selection list itself, so callers see later changes; at most one entry is
     * ever true, since each true write first clears the rest.
     */
    public List<Boolean> getCheckStates() {
        return mCheckStates;
    }

    /**
     * Adds one false per service so indexes line up with list positions; an empty service list
     * leaves it empty.
     */
    private void init() {
        for (int i = 0; i < mServices.size(); i++) {
            mCheckStates.add(false);
        }
    }

    @Override
    public int getCount() {
        return mServices.size();
    }

    @Override
    public Object getItem(int position) {
        return mServices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_lawyer_service_list, null);
            holder = new ViewHolder();
            holder.serviceTime = (TextView) convertView.findViewById(R.id.service_time);
            holder.serviceMoney = (TextView) convertView.findViewById(R.id.service_money);
            holder.checkbox = (RadioButton) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Replaced on every bind so it captures this row's position; since it precedes the
        // setChecked call below, restoring the stored state on a recycled button can run it too.
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    for (int j = 0; j < mCheckStates.size(); j++) {
                        if (j != i) {
                            mCheckStates.set(j, false);
                        }
                    }
                    mCheckStates.set(i, b);
                    payLawyerServiceView.setPriceId(mServices.get(i).getPriceId());
                }
                notifyDataSetChanged();
            }
        });

        holder.serviceTime.setText("一" + mServices.get(i).getServiceTime());
        // Appending an empty string makes text, so setText never takes a bare number as a resource
        // ID.
        holder.serviceMoney.setText(mServices.get(i).getServiceMoney() + "");
        holder.checkbox.setChecked(mCheckStates.get(i));
        // holder is reassigned above, so a final copy is needed for the click listener to capture
        // it.
        final ViewHolder rowHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the checked-change listener above rather than writing the selection
                // list directly.
                rowHolder.checkbox.setChecked(true);
            }
        });
        return convertView;
    }

    class ViewHolder {

        public TextView serviceTime;

        public TextView serviceMoney;

        public RadioButton checkbox;

    }

}
