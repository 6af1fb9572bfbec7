/*
 * A layout that shows an account value and a grid of recharge prices for one pay screen,
 * implementing PayService. Callers set the account text and the price list first, then call
 * update, which stores the pay service and activity, writes the account text and builds a fresh
 * grid adapter from the list. Order and title are not carried: getOrder and getTitleString return
 * null, setOrder does nothing, and the quantity is fixed at 1.
 */
package com.dalrito.dalrito.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.home.PersonalCenter.myOrder.MyOrderDataManager;
import com.dalrito.dalrito.pay.TransferPayService;
import com.dalrito.dalrito.pay.entity.AccountPrice;
import com.dalrito.dalrito.pay.view.adapter.RechargeGridItemAdapter;

import java.util.ArrayList;

public class MyAccountView extends LinearLayout implements PayService {
    /**
     * Starts empty so update can build an adapter even if setPrices was never called; setPrices
     * replaces this list reference.
     */
    private ArrayList<AccountPrice> prices = new ArrayList<>();
    private View view;
    private Context mContext;
    private TextView my_account_value;
    private GridView recharge_gridview;
    private BaseActivity baseActivity;
    private TransferPayService transferPayService;
    private String account;
    private long priceId;

    public MyAccountView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public MyAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        view = LayoutInflater.from(mContext).inflate(R.layout.view_my_account, this, true);
        my_account_value = view.findViewById(R.id.my_account_value);
        recharge_gridview = view.findViewById(R.id.recharge_gridview);
    }

    public ArrayList<AccountPrice> getPrices() {
        return prices;
    }

    public void setPrices(ArrayList<AccountPrice> prices) {
        this.prices = prices;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public String getTitleString() {
        return null;
    }

    @Override
    public long getPriceId() {
        return priceId;
    }

    public void setPriceId(long priceId) {
        this.priceId = priceId;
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

    /**
     * Returns -1, a value no other view in this package uses; the others return 1, 2, 3 or 6.
     */
    @Override
    public int getSerVieceType() {
        return -1;
    }

    /**
     * Reads account and prices at call time, so later setter calls take effect only after another
     * update; each call replaces the grid adapter.
     */
    @Override
    public void update(TransferPayService transferPayService, BaseActivity baseActivity) {
        setPayService(transferPayService, baseActivity);
        my_account_value.setText(account);
        // The adapter also receives this view, alongside the list it displays.
        RechargeGridItemAdapter adapter = new RechargeGridItemAdapter(mContext, this, prices);
        recharge_gridview.setAdapter(adapter);
    }

    public void setPayService(TransferPayService transferPayService, BaseActivity baseActivity) {
        this.transferPayService = transferPayService;
        this.baseActivity = baseActivity;
    }
}
