/*
 * Shows the personal-consultant package cached in PersonalLawyerDataManager and starts its
 * purchase. onCreate binds the views, strikes through the two separate-service price labels, fills
 * every label from the cache and wires the buy button. goToBuy turns the package's open prices
 * into LawyerService entries, registers a PayLawyerServiceView with the TransferPayService
 * singleton and then opens PayActivity. This screen sends no request of its own, so it shows
 * whatever the data manager last parsed.
 */
package com.dalrito.dalrito.business.personalLawyer;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.view.MyImageView;
import com.dalrito.lawyerframe.view.title.MyTitle;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.business.entity.Price;
import com.dalrito.dalrito.business.entity.Service;
import com.dalrito.dalrito.pay.PayActivity;
import com.dalrito.dalrito.pay.TransferPayService;
import com.dalrito.dalrito.pay.entity.LawyerService;
import com.dalrito.dalrito.pay.view.PayLawyerServiceView;

import java.util.ArrayList;

public class PersonalLawyerActivity extends BaseActivity {

    private MyTitle myTitle;
    private MyImageView lawyerImg;
    private TextView buyCountTv;
    private TextView priceTv;
    private TextView cycleTv;
    private Button buyNowBtn;
    private TextView serviceNmaeTv;
    private TextView phonePriceTv;
    private TextView textImgPriceTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_lawyer);
        setMyTitle();
        phonePriceTv = (TextView) findViewById(R.id.phonePriceTv);
        textImgPriceTv = (TextView) findViewById(R.id.textImgPriceTv);
        lawyerImg = (MyImageView) findViewById(R.id.lawyerImg);
        buyCountTv = (TextView) findViewById(R.id.buyCountTv);
        priceTv = (TextView) findViewById(R.id.priceTv);
        cycleTv = (TextView) findViewById(R.id.cycleTv);
        buyNowBtn = (Button) findViewById(R.id.buyNowBtn);
        serviceNmaeTv = (TextView) findViewById(R.id.serviceNmaeTv);

        // Both labels are drawn struck through. They show the phone and text-image services' own
        // prices next to the package price.
        phonePriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        textImgPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // updataview writes straight into the fields bound above, so it must run after them. It
        // reads only cached data, so the labels are filled without waiting on the network.
        updataview();
        setListener();
    }

    /**
     * Each block runs only when its data is present, so missing data leaves the layout's own text
     * in place.
     */
    private void updataview() {
        Service service = PersonalLawyerDataManager.getInstance(this).getService();
        if (service != null) {
            serviceNmaeTv.setText(service.getServiceName());

            String buyCount = String.format(getString(R.string.phone_buy_count), service.getSellNo() + "");
            buyCountTv.setText(buyCount);
            if (service.getPricelist() != null && service.getPricelist().size() != 0) {
                // The headline price is whatever getLowPrice returns. The cycle label puts a slash
                // before its cycle and a fixed suffix after it.
                Price price = service.getLowPrice();
                priceTv.setText(price.getPrice() + "");
                cycleTv.setText("/" + price.getCycle() + "起");
                // The phone and text-image labels each show the first entry of their service's
                // price list. They are filled only inside this block, so a package with no prices
                // leaves both untouched. Because of the nesting, the text-image label is filled
                // only when the phone service has prices too.
                Service phoneService = PersonalLawyerDataManager.getInstance(this).getTelChat();
                if (phoneService != null && phoneService.getPricelist() != null && phoneService.getPricelist().size() != 0) {
                    Price price1 = phoneService.getPricelist().get(0);
                    String phonePrice = getString(R.string.text_pay_img_text_cost) + price1.getPrice() + price1.getCycle();
                    phonePriceTv.setText(phonePrice);

                    Service textImgService = PersonalLawyerDataManager.getInstance(this).getTextChat();
                    if (textImgService != null && textImgService.getPricelist() != null && textImgService.getPricelist().size() != 0) {
                        Price price2 = textImgService.getPricelist().get(0);
                        String textImgPrice = getString(R.string.text_pay_img_text_cost) + price2.getPrice() + price2.getCycle();
                        textImgPriceTv.setText(textImgPrice);
                    }
                }
            }
        }
    }

    private void setListener() {
        buyNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToBuy();
            }
        });
    }

    private void setMyTitle() {
        myTitle = (MyTitle) findViewById(R.id.title);
        myTitle.setTitleName(getResources().getString(R.string.personal_exclusive_consultant));
        myTitle.setBackButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity(PersonalLawyerActivity.this.getClass().getName());
            }
        });
    }

    /**
     * The purchase is rebuilt from the cached package at click time rather than from the labels.
     * With no cached package the click does nothing.
     */
    private void goToBuy() {
        Service service=PersonalLawyerDataManager.getInstance(this).getService();
        if (service!=null){
            ArrayList<Price> priceLsit=service.getPricelist();
            ArrayList<LawyerService> lawyerServices= new ArrayList<LawyerService>();

            // Only open price options are offered for purchase
            for(Price p:priceLsit){
                if(p.isOpen()){
                    LawyerService lawyerService=new LawyerService();
                    lawyerService.setServiceTime(p.getCycle());
                    lawyerService.setServiceMoney(p.getPrice());
                    lawyerService.setPriceId(p.getPriceId());
                    lawyerServices.add(lawyerService);
                }

            }
            Mysharedperferences.getIinstance().setIsImgText(getApplicationContext(),false);
            PayLawyerServiceView payLawyerServiceView= new PayLawyerServiceView(getApplicationContext());
            // The pay view is registered with the TransferPayService singleton before it is filled
            // and before PayActivity starts. The Intent carries no extras, so the name and service
            // list are held by this registered object rather than by the Intent.
            TransferPayService.getInstance().setPayService(payLawyerServiceView);
            payLawyerServiceView.setName(service.getServiceName());
            // For example, three prices of which two are open give a two-entry list. If none is
            // open the list is empty, but PayActivity still opens.
            payLawyerServiceView.setServices(lawyerServices);
            Intent intent= new Intent(this,PayActivity.class);
            startActivity(intent);
        }

    }

}
