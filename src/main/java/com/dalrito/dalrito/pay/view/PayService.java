/*
 * Contract each pay screen implements: its view, title, price id, quantity, order, numeric service
 * type, and an update call that fills the view from caller-set data.
 */
package com.dalrito.dalrito.pay.view;

import android.view.View;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.dalrito.home.PersonalCenter.myOrder.MyOrderDataManager;
import com.dalrito.dalrito.pay.TransferPayService;

public interface PayService {
	
	View getView();
	String  getTitleString() ;
	long getPriceId() ;
	int getNumber() ;
	MyOrderDataManager.Order getOrder() ;
	void setOrder(MyOrderDataManager.Order order);
	int getSerVieceType() ;
	void update(TransferPayService transferPayService, BaseActivity baseActivity);
}
