/*
 * A pay screen for contract drafting and review, selling a countable number of copies and
 * implementing PayService with service type 6. Callers set price (as text), cycle and price id,
 * then call update, which writes the cost as "price/", the unit with its last character shrunk,
 * and the total as count times price. A PlusSubtractView inside the layout recomputes the total on
 * every count change, and getNumber reports that count, so the order quantity follows the widget.
 */
package com.dalrito.dalrito.pay.view;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.home.PersonalCenter.myOrder.MyOrderDataManager;
import com.dalrito.dalrito.pay.TransferPayService;

public class PayContractReviewView extends LinearLayout implements PayService {

    private Context mContext;
    private View view;
    private TextView cost, unit;
    private TextView total_value;
    private RelativeLayout plusSubtract;
    private PlusSubtractView plusSubtractView;

    /**
     * Default unit text; with one character, update's span covers the whole unit.
     */
    private String cycle = "份";
    private long priceId;
    private String contractType = "";
    private int serviceType;

    public String getContractType() {
        return contractType;
    }

    public void setContractType(String contractType) {
        this.contractType = contractType;
    }

    /**
     * Kept as text; with the default "0" neither update nor the listener writes a total.
     */
    private String price = "0";
    private BaseActivity baseActivity;
    private TransferPayService transferPayService;

    public PayContractReviewView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public PayContractReviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public void setPriceId(long priceId) {
        this.priceId = priceId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    private void init() {
        view = LayoutInflater.from(mContext).inflate(R.layout.view_pay_contract_review, this, true);
        cost = view.findViewById(R.id.cost);
        unit = view.findViewById(R.id.unit);
        total_value = view.findViewById(R.id.total_value);
        plusSubtract = view.findViewById(R.id.plus_subtract);
        plusSubtractView = new PlusSubtractView(getContext());
        plusSubtractView.setAfterTextChanged(new PlusSubtractView.AfterTextChanged() {
            @Override
            public void afterTextChanged(Editable editable) {
                String str = cost.getText().toString();
                // Cost reads "price/", so splitting on "/" leaves the price first, e.g. "99/"
                // gives ["99"] since trailing empty parts are dropped.
                String[] strings = str.split("/");
                if (Double.parseDouble(strings[0]) != 0) {
                    // Count times price in double, e.g. 2 × 99 gives 198.0.
                    double value = plusSubtractView.getInputNum() * Double.parseDouble(strings[0]);
                    total_value.setText(value + "");
                }
            }
        });

        plusSubtract.addView(plusSubtractView);
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public String getTitleString() {
        return "合同起草审查";
    }

    @Override
    public long getPriceId() {
        return priceId;
    }

    @Override
    public int getNumber() {
        // Reports the widget's current count, unlike the sibling views that fix it at 1.
        return plusSubtractView.getInputNum();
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
        return 6;
    }

    @Override
    public void update(TransferPayService transferPayService, BaseActivity transferPayActivity) {
        setPayService(transferPayService, transferPayActivity);
        cost.setText(price + "/");
        SpannableStringBuilder ssb = new SpannableStringBuilder(cycle);
        // Shrinks only the last character of cycle to 12dp; an empty cycle gives a start of -1 and
        // the span call fails, so cycle must hold at least one character.
        ssb.setSpan(new AbsoluteSizeSpan(MyUtils.dipToPx(mContext, 12)), (cycle.length() - 1), cycle.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        unit.setText(ssb);
        // Reads back the text just written rather than price, so the same parsing as the listener
        // applies.
        String str = cost.getText().toString();
        String[] strings = str.split("/");
        // A zero price leaves the layout's total text as it was.
        if (Float.parseFloat(strings[0]) != 0) {
            float vaule = plusSubtractView.getInputNum() * Float.parseFloat(strings[0]);
            total_value.setText(vaule + "");

        }
    }

    public void setPayService(TransferPayService transferPayService, BaseActivity transferPayActivity) {
        this.transferPayService = transferPayService;
        this.baseActivity = transferPayActivity;
    }
}
