/*
 * Adapter for the contract catalogue: it renders each ContractInfo with image, name, service type
 * and starting price. A tap records the selection in shared singletons before opening
 * ContractLawyerListActivity. getCount and getView read the manager's list directly, so the rows
 * follow its changes.
 */
package com.dalrito.dalrito.business.contractExpert;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.view.MyImageView;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.lawyer.LawyerListDataManager;

import java.util.ArrayList;

public class ContractListActivityAdapter extends BaseAdapter {
    private BaseActivity baseActivity;
    /**
     * Not copied; it is the same list the manager appends to and clears.
     */
    private ArrayList<ContractInfoListDataManager.ContractInfo> contractInfos;

    public ContractListActivityAdapter(BaseActivity baseActivity, ArrayList<ContractInfoListDataManager.ContractInfo> contractInfos) {
        this.baseActivity = baseActivity;
        this.contractInfos = contractInfos;
    }

    @Override
    public int getCount() {
        return contractInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return contractInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids are not stable across data changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyHolder holder = null;
        // Lookups happen only for new rows; reused rows take their holder from the tag.
        if (view == null) {
            holder = new MyHolder();
            view = LayoutInflater.from(baseActivity).inflate(R.layout.contract_info_list_item, null);
            holder.outLl = (LinearLayout) view.findViewById(R.id.outLl);
            holder.iconImg = (MyImageView) view.findViewById(R.id.iconImg);
            holder.titleTv = (TextView) view.findViewById(R.id.titleTv);
            holder.tipTv = (TextView) view.findViewById(R.id.tipTv);
            holder.priceTv = (TextView) view.findViewById(R.id.priceTv);
            view.setTag(holder);
        } else {
            holder = (MyHolder) view.getTag();
        }
        ContractInfoListDataManager.ContractInfo contractInfo = contractInfos.get(i);
        if (!MyUtils.isEmpty(contractInfo.getHeadURL())) {
            baseActivity.doImageRequest(contractInfo.getHeadURL(), holder.iconImg, R.drawable.contract, R.drawable.contract);
        }

        // Runs for every row regardless of the check above, so rows with an empty headURL also
        // reach doImageRequest, with R.drawable.contract for both drawable arguments.
        baseActivity.doImageRequest(contractInfo.getHeadURL(), holder.iconImg, R.drawable.contract, R.drawable.contract);
        holder.titleTv.setText(contractInfo.getContractName());
        String type = String.format(baseActivity.getString(R.string.contract_service_type), contractInfo.getType());
        holder.tipTv.setText(type);
        // Price is a double, so price_start needs a floating-point conversion; with %.2f a price
        // of 99.0 shows as 99.00.
        String price = String.format(baseActivity.getString(R.string.price_start), contractInfo.getPrice());
        holder.priceTv.setText(price);

        // The row is tagged with its contract, so onClick uses the item bound most recently, which
        // matters for recycled rows.
        holder.outLl.setTag(contractInfo);
        holder.outLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContractInfoListDataManager.ContractInfo selected = (ContractInfoListDataManager.ContractInfo) view.getTag();
                // These singleton writes must come before the activity starts, since
                // ContractLawyerListActivity reads the selection in onCreate and again when it
                // builds request parameters.
                ContractInfoListDataManager.getInstance().setCurrentSelectedContractInfo(selected);
                LawyerListDataManager.getInstance().setTitleStr(selected.getContractName());
                LawyerListDataManager.getInstance().setBusinessSelectId("1");
                LawyerListDataManager.getInstance().setStartFlag(baseActivity, selected.getContractName());


                startContractLawerListActivity();
            }
        });
        return view;
    }


    /**
     * The intent carries no extras; everything the next screen needs travels through the
     * singletons set in the click handler.
     */
    private void startContractLawerListActivity() {
        Intent intent = new Intent();
        intent.setClass(baseActivity, ContractLawyerListActivity.class);
        baseActivity.startActivity(intent);
    }


    private class MyHolder {
        public LinearLayout outLl;
        public MyImageView iconImg;
        public TextView titleTv;
        public TextView tipTv;
        public TextView priceTv;
    }
}
