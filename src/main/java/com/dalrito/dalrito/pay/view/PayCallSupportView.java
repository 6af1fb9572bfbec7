/*
 * A pay screen for a priced service, showing the cost, its billing unit and a total, and
 * implementing PayService with service type 3. Callers set price and cycle, then call update,
 * which writes cost and total as the raw price text and the unit as the cycle, ignoring both
 * arguments. A quantity widget is built and wired so each count change recomputes the total, but
 * its container is hidden and getNumber reports 1. getPrice rounds the stored double through a
 * NumberFormat before returning it.
 */
package com.dalrito.dalrito.pay.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.home.PersonalCenter.myOrder.MyOrderDataManager;
import com.dalrito.dalrito.pay.TransferPayService;

import java.text.NumberFormat;
import java.util.Locale;

public class PayCallSupportView extends LinearLayout implements PayService {

    private Context mContext;
    private View view;
    private TextView cost, unit;
    private TextView total_value;
    private RelativeLayout plusSubtract;
    private String cycle;
    private double price;
    private long priceId;
    private PlusSubtractView plusSubtractView;

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public double getPrice() {
        // Grouping is turned off so the formatted text can be parsed back into a Double. The
        // default instance keeps at most three fraction digits, so 1234.56789 becomes 1234.568.
        // US digits, so the text parses back whatever the device's locale writes as a decimal point.
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setGroupingUsed(false);
        return new Double(nf.format(price));
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPriceId(long priceId) {
        this.priceId = priceId;
    }


    public PayCallSupportView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public PayCallSupportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        view = LayoutInflater.from(mContext).inflate(R.layout.view_pay_call_support, this, true);
        cost = view.findViewById(R.id.cost);
        unit = view.findViewById(R.id.unit);
        total_value = view.findViewById(R.id.total_value);
        plusSubtract = view.findViewById(R.id.plus_subtract);
        // The container is hidden, but the quantity widget is still added below and its listener
        // still fires if the count text changes.
        plusSubtract.setVisibility(View.GONE);
        plusSubtractView = new PlusSubtractView(getContext());
        plusSubtractView.setAfterTextChanged(new PlusSubtractView.AfterTextChanged() {
            @Override
            public void afterTextChanged(Editable editable) {

                // cost holds whatever update last wrote, e.g. "12.5"; a zero cost leaves the total
                // untouched.
                if (Float.parseFloat(cost.getText().toString()) != 0) {
                    // Float product of count and unit cost, e.g. 3 × 12.5 gives 37.5, shown with
                    // Float's default text.
                    float vaule = plusSubtractView.getInputNum() * Float.parseFloat(cost.getText().toString());
                    total_value.setText(vaule + "");

                }
            }
        });

        plusSubtract.addView(plusSubtractView);
    }


    @Override
    public View getView() {
        return view;
    }

    @Override
    public String getTitleString() {
        return "充值";
    }

    @Override
    public long getPriceId() {
        // Returns whatever setPriceId stored, 0 if it was never called.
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
        return 3;
    }

    @Override
    public void update(TransferPayService transferPayService, BaseActivity mActivity) {
        cost.setText("" + price);
        unit.setText(cycle);
        // Same text as cost because the quantity counted here is 1.
        total_value.setText(price + "");
    }
}
