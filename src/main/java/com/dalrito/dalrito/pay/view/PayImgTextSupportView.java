/*
 * A pay screen for an image-and-text service that shows a lawyer's name and picture, a price with
 * its unit and an optional subscriber count, implementing PayService with service type 2. Callers
 * set name and image directly, and set price, cycle, sell count and head URL before update, which
 * stores the pay service and activity, writes the texts and requests the head image through the
 * activity. Unlike its siblings it keeps the order passed to setOrder and returns it from
 * getOrder.
 */
package com.dalrito.dalrito.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.home.PersonalCenter.myOrder.MyOrderDataManager;
import com.dalrito.dalrito.pay.TransferPayService;

public class PayImgTextSupportView extends LinearLayout implements PayService {

    private Context mContext;
    private View view;
    private TextView cost, unit,num,nameTv;
    private ImageView phoneImage;
    private String cycle = "";
    private String price;
    private TransferPayService transferPayService;
    private BaseActivity baseActivity;
    private long priceId;

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public long getSellNo() {
        return sellNo;
    }

    public void setSellNo(long sellNo) {
        this.sellNo = sellNo;
    }

    /**
     * A count of 0 hides the subscriber line in update.
     */
    private long sellNo;
    private int serviceType;

    public void setPriceId(long priceId) {
        this.priceId = priceId;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }


    public PayImgTextSupportView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public PayImgTextSupportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        view = LayoutInflater.from(mContext).inflate(R.layout.view_pay_img_text_support, this, true);
        cost = view.findViewById(R.id.cost);
        unit = view.findViewById(R.id.unit);
        num = view.findViewById(R.id.num);
        nameTv = view.findViewById(R.id.nameTv);
        phoneImage = view.findViewById(R.id.phone_image);
    }

    public void setName(String name){
        nameTv.setText(name);
    }

    /**
     * Shows a drawable resource immediately; a later update with a head URL requests that image
     * into the same view.
     */
    public void setPhoneImage(int id){
        phoneImage.setImageResource(id);
    }

    @Override
    public void setOrder(MyOrderDataManager.Order order) {
        this.order = order;
    }

    @Override
    public int getSerVieceType() {
        return 2;
    }

    private MyOrderDataManager.Order order;

    @Override
    public MyOrderDataManager.Order getOrder() {
        return order;
    }

    public TransferPayService getTransferPayService() {
        return transferPayService;
    }

    public void setPayService(TransferPayService transferPayService, BaseActivity mActivity) {
        this.transferPayService = transferPayService;
        this.baseActivity = mActivity;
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
        return priceId;
    }

    @Override
    public int getNumber() {
        return 1;
    }

    @Override
    public void update(TransferPayService transferPayService, BaseActivity baseActivity) {
        setPayService(transferPayService, baseActivity);
        // String concatenation, so an unset price shows as "null".
        cost.setText("" + price);
        unit.setText(cycle);
        // Any nonzero count shows, e.g. 25 becomes "25人订购"; 0 hides the view instead of showing
        // zero.
        if(sellNo != 0){
            num.setVisibility(View.VISIBLE);
            num.setText(sellNo + "人订购");
        }else{
            num.setVisibility(View.GONE);
        }
        // Loads only when a URL was set, using the default head drawable for both placeholder and
        // error arguments; baseActivity is the argument just stored by setPayService.
        if(lawyerHeadUrl != null){
            baseActivity.doImageRequest(lawyerHeadUrl, phoneImage, R.drawable.img_default_head,R.drawable.img_default_head);
        }
    }

    public String getLawyerHeadUrl() {
        return lawyerHeadUrl;
    }

    public void setLawyerHeadUrl(String lawyerHeadUrl) {
        this.lawyerHeadUrl = lawyerHeadUrl;
    }

    /**
     * Null means no request is made and the image keeps whatever setPhoneImage or the layout gave
     * it.
     */
    private String lawyerHeadUrl = null;
}
