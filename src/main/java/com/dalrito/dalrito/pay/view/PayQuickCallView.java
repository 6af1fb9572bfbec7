/*
 * A minimal pay screen showing a price and its billing unit, implementing PayService with service
 * type 3, the same type PayCallSupportView returns. Callers set price and cycle, then update
 * writes both into the layout; it ignores the pay service and activity it is given, the quantity
 * is fixed at 1 and the order is not kept.
 */
package com.dalrito.dalrito.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.home.PersonalCenter.myOrder.MyOrderDataManager;
import com.dalrito.dalrito.pay.TransferPayService;

public class PayQuickCallView extends LinearLayout implements PayService {

    private Context mContext;
    private View view;
    private TextView cost, unit;
    private String cycle;
    private long priceId;
    private double price;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }


    public PayQuickCallView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public PayQuickCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        view = LayoutInflater.from(mContext).inflate(R.layout.view_pay_quick_call, this, true);
        cost = view.findViewById(R.id.cost);
        unit = view.findViewById(R.id.unit);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public String getTitleString() {
        return "充值";
    }

    public void setPriceId(long priceId) {
        this.priceId = priceId;
    }

    @Override
    public long getPriceId() {
        return priceId;
    }

    @Override
    public int getNumber() {
        return 1;
    }

    @Override
    public MyOrderDataManager.Order getOrder() {
        return null;
    }

    @Override
    public void setOrder(MyOrderDataManager.Order order) {

    }

    @Override
    public int getSerVieceType() {
        // Because another view also returns 3, the type alone does not tell these two screens
        // apart.
        return 3;
    }

    @Override
    public void update(TransferPayService transferPayService, BaseActivity mActivity) {
        // Cost shows the double as Java prints it, e.g. 30 becomes "30.0" and 12.5 stays "12.5".
        cost.setText("" + price);
        unit.setText(cycle);
    }
}
