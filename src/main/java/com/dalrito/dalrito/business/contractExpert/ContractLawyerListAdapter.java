/*
 * Row binder for the contract lawyer list: it inherits the data list, the activity and
 * requestLawyerInfo from LawyerListAdapter and replaces only getView, with a row showing head
 * image, name, company name, score and service frequency.
 */
package com.dalrito.dalrito.business.contractExpert;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.view.circularImage.CircularImageView;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.lawyer.AbstractLawyerListActivity;
import com.dalrito.dalrito.lawyer.LawyerListAdapter;
import com.dalrito.dalrito.lawyer.LawyerListItemEntity;

public class ContractLawyerListAdapter extends LawyerListAdapter {

    public ContractLawyerListAdapter(AbstractLawyerListActivity baseActivity, int queryType) {
        super(baseActivity, queryType);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder = null;
        // Rows are inflated once and their child views cached in a Holder kept as the view tag, so
        // recycled rows skip the findViewById lookups.
        if (view == null) {
            holder = new Holder();
            // Inflating with a null parent means the layout root's layout_ attributes are not
            // applied.
            view = LayoutInflater.from(baseActivity).inflate(R.layout.contract_lawyer_list_item, null);
            holder.outLl = (LinearLayout) view.findViewById(R.id.outLl);
            holder.headImg = (CircularImageView) view.findViewById(R.id.headImg);
            holder.nameTv = (TextView) view.findViewById(R.id.nameTv);
            holder.companyTv = (TextView) view.findViewById(R.id.companyTv);
            holder.scoreTv = (TextView) view.findViewById(R.id.scoreTv);
            holder.serviceFrequencyTv = (TextView) view.findViewById(R.id.serviceFrequencyTv);
        } else {
            holder = (Holder) view.getTag();
        }
        view.setTag(holder);

        LawyerListItemEntity lawyerListItemEntity = data.get(i);
        baseActivity.doImageRequest(lawyerListItemEntity.getHeadUrl(), holder.headImg, R.drawable.my_head_default, R.drawable.my_head_default);
        holder.nameTv.setText(lawyerListItemEntity.getName());
        holder.companyTv.setText(lawyerListItemEntity.getCompanyName());
        holder.scoreTv.setText(lawyerListItemEntity.getScore());
        holder.serviceFrequencyTv.setText(lawyerListItemEntity.getServiceFrequency());

        // The entity is stored on the row and read back in onClick, so a recycled row reports the
        // entity from its latest bind, not the one at the position it was first built for.
        holder.outLl.setTag(lawyerListItemEntity);
        holder.outLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LawyerListItemEntity lawyerListItemEntity = (LawyerListItemEntity) view.getTag();
                // Inherited from LawyerListAdapter; the click hands the tapped entity to it.
                requestLawyerInfo(lawyerListItemEntity);
            }
        });
        return view;
    }

    private class Holder {
        public LinearLayout outLl;
        public CircularImageView headImg;
        public TextView nameTv;
        public TextView companyTv;
        public TextView scoreTv;
        public TextView serviceFrequencyTv;
    }
}
