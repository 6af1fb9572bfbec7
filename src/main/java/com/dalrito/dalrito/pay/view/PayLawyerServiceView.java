/*
 * A pay screen that lists the services of the current lawyer and implements PayService with
 * service type 1. Callers fill services before update, which titles the screen with the lawyer
 * name held by LawyerDataManager for the given activity and binds a new list adapter to the
 * services. The quantity is fixed at 1 and the order is not kept.
 */
package com.dalrito.dalrito.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.home.PersonalCenter.myOrder.MyOrderDataManager;
import com.dalrito.dalrito.lawyer.LawyerDataManager;
import com.dalrito.dalrito.pay.TransferPayService;
import com.dalrito.dalrito.pay.entity.LawyerService;
import com.dalrito.dalrito.pay.view.adapter.AdapterLawyerServiceList;

import java.util.ArrayList;
import java.util.List;

public class PayLawyerServiceView extends LinearLayout implements PayService {


	private Context mContext ; 
	
	private View view ; 
	
	private TextView lawyer_name ; 
	
	private ListView listView ; 
	
	/**
	 * Starts empty so update can bind an adapter without setServices having been called.
	 */
	private List<LawyerService> services = new ArrayList<LawyerService>() ; 
	
	private String name = "" ; 
	
	private AdapterLawyerServiceList adapter ; 
	
	private long priceId;
	

	public List<LawyerService> getServices() {
		return services;
	}

	public void setServices(List<LawyerService> services) {
		this.services = services;
	}

	public PayLawyerServiceView(Context context){
		super(context);
		this.mContext = context ; 
		init() ; 
	}
	
	public PayLawyerServiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context ; 
		init() ; 
	}
	
	private void init(){
		
		view = LayoutInflater.from(mContext).inflate(R.layout.view_pay_lawyer_service, this, true) ; 
		listView = (ListView) view.findViewById(R.id.lawyer_service_list) ; 
		lawyer_name = (TextView) view.findViewById(R.id.lawyer_name) ; 
		
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public View getView() {
		return view;
	}

	/**
	 * Index of the first true entry, or -1 when none is true or the list is empty; e.g. [false,
	 * true, true] gives 1.
	 */
	private int getCheckedPosition(List<Boolean> states){
		int position = -1 ; 
		for(int i= 0 ; i < states.size() ; i ++){
			if(states.get(i)){
				position = i ; 
				break ; 
			}
		}
		
		return position ; 
		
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
		return 1;
	}

	@Override
	public void update(TransferPayService transferPayService, BaseActivity baseActivity) {
		
		// A trailing space is appended after the name taken from LawyerDataManager.
		lawyer_name.setText(LawyerDataManager.getInstance().getLawyerInfo(baseActivity).getName() + " ") ; 
		// Built anew on each update, with this view passed alongside the list.
		adapter = new AdapterLawyerServiceList(mContext, this.services , this) ; 
		listView.setAdapter(adapter);
		
	}
	

}
