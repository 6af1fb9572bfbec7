/*
 * Header for the lawyer list of one contract: it inflates a fixed layout into itself and, through
 * updataView, shows the selected contract's image, name, service type and starting price.
 * ContractLawyerListActivity builds it and adds it above the list.
 */
package com.dalrito.dalrito.business.contractExpert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.view.MyImageView;
import com.dalrito.dalrito.R;

public class ContractLawyerHeadView extends LinearLayout {
    private BaseActivity baseActivity;
    private LinearLayout outLl;
    private MyImageView iconImg;
    private TextView titleTv;
    private TextView tipTv;
    private TextView priceTv;
    private ContractInfoListDataManager.ContractInfo contractInfo;

    public ContractLawyerHeadView(Context context) {
        super(context);
        init(context);
    }

    public ContractLawyerHeadView(Context context, AttributeSet set) {
        super(context, set);
        init(context);
    }

    public ContractLawyerHeadView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        init(context);
    }

    /**
     * Passing this as the inflate root attaches the layout's children directly to this
     * LinearLayout, so the returned view is this view itself.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.contract_lawyer_head_view, this);
        outLl = (LinearLayout) view.findViewById(R.id.outLl);
        iconImg = (MyImageView) view.findViewById(R.id.iconImg);
        titleTv = (TextView) view.findViewById(R.id.titleTv);
        tipTv = (TextView) view.findViewById(R.id.tipTv);
        priceTv = (TextView) view.findViewById(R.id.priceTv);
    }

    public void updataView(BaseActivity baseActivity, ContractInfoListDataManager.ContractInfo currentSelectedContractInfo) {
        this.baseActivity = baseActivity;
        this.contractInfo = currentSelectedContractInfo;
        // A null contract leaves the inflated layout's default contents in place.
        if (this.contractInfo != null) {
            if (!MyUtils.isEmpty(contractInfo.getHeadURL())) {
                baseActivity.doImageRequest(contractInfo.getHeadURL(), iconImg, R.drawable.img_default_head, R.drawable.img_default_head);
            }
            // Issued on every call with R.drawable.contract for both drawable arguments, after the
            // conditional request above.
            baseActivity.doImageRequest(contractInfo.getHeadURL(), iconImg, R.drawable.contract, R.drawable.contract);
            titleTv.setText(contractInfo.getContractName());
            // contract_service_type receives the type string, so its pattern needs a %s-style
            // conversion.
            String type = String.format(baseActivity.getString(R.string.contract_service_type), contractInfo.getType());
            tipTv.setText(type);
            // Price is a double, so price_start must use a floating-point conversion such as %.2f;
            // %d would throw IllegalFormatConversionException.
            String price = String.format(baseActivity.getString(R.string.price_start), contractInfo.getPrice());
            priceTv.setText(price);
        }
    }
}
