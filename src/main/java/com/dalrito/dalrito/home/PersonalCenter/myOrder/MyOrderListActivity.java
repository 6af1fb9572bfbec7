/*
 * Drives the "my orders" list screen on top of AbstractListActivity. It supplies the request URL,
 * passes each response page to MyOrderDataManager, and backs its adapter with the manager's shared
 * list. Tapping a row saves the lawyer id to preferences, drops the order's pending message info,
 * and branches on order status: a toast, the evaluation screen, a fetch of an existing evaluation,
 * or payment. Payment branches on service type. Image-text and GPS support first fetch pricing,
 * fill a PayImgTextSupportView registered with TransferPayService, and open PayActivity through
 * mHandler. Lawsuit agency fills the view from the order's own amount.
 */
package com.dalrito.dalrito.home.PersonalCenter.myOrder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dalrito.lawyerframe.AbstractListActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.modules.estimate.EstimateActivity;
import com.dalrito.lawyerframe.modules.estimate.OrderEvaluateDataManage;
import com.dalrito.lawyerframe.modules.estimate.UserEstimateViewActivity;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.push.MessageObserver;
import com.dalrito.lawyerframe.push.MessageSubject;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.home.PersonalCenter.myOrder.MyOrderDataManager.Order;
import com.dalrito.dalrito.lawyer.LawyerDataManager;
import com.dalrito.dalrito.login.UserDataManager;
import com.dalrito.dalrito.pay.PayActivity;
import com.dalrito.dalrito.pay.TransferPayService;
import com.dalrito.dalrito.pay.view.PayImgTextSupportView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderListActivity extends AbstractListActivity {
    private MyOrderListAdapter myOrderListAdapter;
    /**
     * Set in getBaseAdapter to the manager's list object; it stays null until then, which
     * isDataEmpty treats as empty.
     */
    private ArrayList<MyOrderDataManager.Order> data;
    /**
     * The fields from here to cycle are written by the image-text pricing response and read when
     * mHandler handles SERVICE_TYPE_IMGTEXT.
     */
    private int serviceType;
    private long sellNo;
    private long priceId;
    private double price;
    private String cycle;
    private static final int SERVICE_TYPE_PERSON_EXCLUSIVE = 1;  //服务类型（1:个人专属;2:图文咨询;3:电话咨询 4:GPS套餐支援  5:诉讼代理 6:无诉合同）
    private static final int SERVICE_TYPE_IMGTEXT = 2;
    private static final int SERVICE_TYPE_PHONE = 3;
    private static final int SERVICE_TYPE_GPS_SUPPOT = 4;
    private static final int SERVICE_TYPE_LAWSUIT_AGENT = 5;
    private static final int SERVICE_TYPE_NO_LAWSUIT = 6;

    /**
     * The message codes reuse the service-type constants. The image-text case builds the pay view
     * from the fields above, while the GPS case only opens PayActivity because setPayView has
     * already registered its view.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SERVICE_TYPE_IMGTEXT:
                    PayImgTextSupportView payImgTextSupportView = new PayImgTextSupportView(getApplicationContext());
                    TransferPayService.getInstance().setPayService(payImgTextSupportView);
                    payImgTextSupportView.setCycle(cycle);
                    payImgTextSupportView.setServiceType(serviceType);
                    payImgTextSupportView.setSellNo(sellNo);
                    payImgTextSupportView.setPriceId(priceId);
                    // Concatenation turns the double into text, so a price of 30 is passed on as
                    // "30.0".
                    payImgTextSupportView.setPrice(price + "");
                    Mysharedperferences.getIinstance().setIsImgText(getApplicationContext(), true);
                    startActivity(new Intent(getApplicationContext(), PayActivity.class));
                    break;
                case SERVICE_TYPE_GPS_SUPPOT:
                    startActivity(new Intent(getApplicationContext(), PayActivity.class));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerMessageObserver();
    }

    private void registerMessageObserver() {
        // The observer refreshes only an adapter that already exists, so an update arriving before
        // getBaseAdapter has run is ignored.
        registerObserver(new MessageObserver() {

            @Override
            public void update() {
                if (myOrderListAdapter != null) {
                    myOrderListAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public String getTitleName() {
        return getString(R.string.my_order);
    }

    @Override
    public String getCurrentActivityName() {
        return MyOrderListActivity.class.getName();
    }

    @Override
    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (data != null) {
                    // The id, not the position, is used as the index; MyOrderListAdapter.getItemId
                    // returns the row's index in this same list.
                    Order order = data.get((int) id);

                    String lawyerId = order.getLawyer().getLawyerId() + "";
                    // Stored for later lookups: gotoPaySideLawyer and getPayInfo read the lawyer
                    // id back from preferences rather than from the order.
                    Mysharedperferences.getIinstance().setLawyerId(MyOrderListActivity.this, lawyerId);

                    startToActivity(order);
                }

            }
        };
    }

    @Override
    public BaseAdapter getBaseAdapter() {
        // Reassigned on every call, but the manager always returns the same list, so the single
        // adapter created below stays bound to current data.
        data = MyOrderDataManager.getInstance().getOrderList();
        if (myOrderListAdapter == null) {
            myOrderListAdapter = new MyOrderListAdapter(this, data);
        }
        return myOrderListAdapter;
    }

    @Override
    public String getUrl() {
        String userId = UserDataManager.getInstance().getUserId(this);
        String url = Protocol.ORDERLIST + "?" + "userId=" + userId;
        return url;
    }

    @Override
    public void clearData() {
        MyOrderDataManager.getInstance().clearData();
    }

    @Override
    public void requestSuccessed(String json, int curentPage, int size) {
        // Page and size are stored by the manager, which exposes them through getPage and getSize.
        MyOrderDataManager.getInstance().saveData(this, json, curentPage, size);
    }

    @Override
    public boolean isDataEmpty() {
        return data == null || data.size() == 0;
    }

    private void startToActivity(Order order) {
        if (order != null) {
            MyUtils.log(MyOrderListActivity.class, "remve order form message  id =" + order.getOrderId());
            // The adapter draws a red dot only for orders still in MessageSubject's info list, so
            // removing it here clears this order's dot on the next redraw.
            MessageSubject.getInstance().removeOrderInfo(this, order.getOrderId());
            // Statuses 1, 4, 5 and 7 only show a toast; 2 opens EstimateActivity; 3 and 8 fetch
            // the existing evaluation; 6 and 9 go to payment; any other value does nothing.
            switch (order.getStatus()) {
                case 1:
                    showToast(R.string.my_order_status_1);
                    break;
                case 2:
                    Mysharedperferences.getIinstance().setLawyerId(getApplicationContext(), order.getLawyer().getLawyerId() + "");
                    Mysharedperferences.getIinstance().setOrderId(getApplicationContext(), order.getOrderId() + "");
                    startActivity(new Intent(this, EstimateActivity.class));
                    break;
                case 3:
                    requestOrderEvaluate(order);
                    break;
                case 4:
                    showToast(R.string.my_order_status_4);
                    break;
                case 5:
                    showToast(R.string.my_order_status_5);
                    break;
                case 6:
                    gotoPay(order);
                    break;
                case 7:
                    showToast(R.string.my_order_status_7);
                    break;
                case 8:
                    requestOrderEvaluate(order);
                    break;
                case 9:
                    gotoPay(order);
                    break;
            }
        }
    }

    private void requestOrderEvaluate(Order order) {
        long orderId = order.getOrderId();
        String userId = UserDataManager.getInstance().getUserId(this);
        // This uses the lawyerframe Protocol, not the app's own Protocol class.
        String url = com.dalrito.lawyerframe.Protocol.ORDEREVALUATE + "?orderId=" + orderId + "&userId=" + userId;

        showWaitDialog();
        // The wait dialog is hidden on both success and error. On success the response is stored
        // in OrderEvaluateDataManage before UserEstimateViewActivity is started.
        doRequestJson(url, new BaseFunctionActivity.RequestResult() {

            @Override
            public void onResponse(String str) {
                OrderEvaluateDataManage.getInstance().saveData(MyOrderListActivity.this, str);
                Intent intent = new Intent();
                intent.setClass(MyOrderListActivity.this, UserEstimateViewActivity.class);
                startActivity(intent);
                hideWaitDialog();
            }

            @Override
            public void onErrResponse(VolleyError error, String json) {
                hideWaitDialog();
            }
        });
    }

    private void gotoPay(Order order) {
        if (order != null) {
            // Types 1, 3 and 6 only show a toast; 2, 4 and 5 each have their own payment path;
            // other values do nothing. Types 4 and 5 clear the image-text flag here, and type 2
            // sets it inside gotoPayTextImage.
            switch (order.getServiceType()) {
                case SERVICE_TYPE_PERSON_EXCLUSIVE:
                    showToast("个人专属去付费");
                    break;
                case SERVICE_TYPE_IMGTEXT:
                    gotoPayTextImage(order);
                    break;
                case SERVICE_TYPE_PHONE:
                    showToast("电话咨询去付费");
                    break;
                case SERVICE_TYPE_GPS_SUPPOT:
                    Mysharedperferences.getIinstance().setIsImgText(getApplicationContext(), false);
                    gotoPaySideLawyer(order);
                    break;
                case SERVICE_TYPE_LAWSUIT_AGENT:
                    Mysharedperferences.getIinstance().setIsImgText(getApplicationContext(), false);
                    gotoAgentContractPay(order);
                    break;
                case SERVICE_TYPE_NO_LAWSUIT:
                    showToast("合同专家去付费");
                    break;
            }
        }
    }

    private void gotoAgentContractPay(Order order) {
        // No server request is made here: the price comes from the order's own amount, and no sell
        // number or price id is set.
        PayImgTextSupportView paySideView = new PayImgTextSupportView(getApplicationContext());
        TransferPayService.getInstance().setPayService(paySideView);
        paySideView.setCycle("元");
        paySideView.setServiceType(order.getServiceType());
        // US digits, so the price has a '.' as its decimal point whatever the device's locale.
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        // With grouping off, 1234.5 becomes "1234.5" rather than "1,234.5"; the default instance
        // also keeps at most three fraction digits, so 12.3456 becomes "12.346".
        nf.setGroupingUsed(false);
        paySideView.setPrice(nf.format(order.getAmount()));
        paySideView.setName("诉讼代理");
        paySideView.setLawyerHeadUrl(order.getLawyer().getHeadURL());
        paySideView.setOrder(order);
        startActivity(new Intent(getApplicationContext(), PayActivity.class));
    }

    private void gotoPaySideLawyer(final Order order) {
        // The lawyer id comes from preferences, saved by the row tap just before this runs.
        String url = Protocol.GET_LIVE_SUPPORT_INFO + "?userId=" + UserDataManager.getInstance().getUserId(getApplicationContext()) + "&lawyerId=" + Mysharedperferences.getIinstance().getLawyerId(this);
        showWaitDialog();
        doRequestJson(url, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String str) {
                setPayView(str, order);
                hideWaitDialog();
            }

            @Override
            public void onErrResponse(VolleyError error, String json) {
                hideWaitDialog();
            }
        });
    }

    /**
     * Only the first entry of priceList is used, and the price is passed on as the raw string from
     * the JSON. A JSONException can come only from parsing the outer text, and it is caught and
     * printed.
     */
    private void setPayView(String json, MyOrderDataManager.Order order) {

        try {

            JSONObject liveSupportJson = new JSONObject(json);
            JSONObject liveSupport = liveSupportJson.optJSONObject("liveSupport");
            String name = liveSupport.optString("serviceName");
            int sellNoTmp = liveSupport.optInt("sellNo");
            int serviceTypeTmp = liveSupport.optInt("serviceType");
            JSONArray priceList = liveSupport.optJSONArray("priceList");
            JSONObject priceJson = priceList.optJSONObject(0);
            int priceIdTmp = priceJson.optInt("priceId");
            String cycleTmp = priceJson.optString("cycle");
            String priceTmp = priceJson.optString("price");

            PayImgTextSupportView paySideView = new PayImgTextSupportView(getApplicationContext());
            TransferPayService.getInstance().setPayService(paySideView);
            paySideView.setCycle(cycleTmp);
            paySideView.setServiceType(serviceTypeTmp);
            paySideView.setSellNo(sellNoTmp);
            paySideView.setPriceId(priceIdTmp);
            paySideView.setPrice(priceTmp);
            paySideView.setName(name);
            paySideView.setPhoneImage(R.drawable.gps_support);
            paySideView.setOrder(order);
            // The GPS case of the handler opens PayActivity once this view has been registered.
            mHandler.sendEmptyMessage(SERVICE_TYPE_GPS_SUPPOT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the image-text preference flag, then starts the image-text pricing request; the pay
     * screen opens from the response.
     */
    private void gotoPayTextImage(Order order) {
        if (order.getServiceType() == SERVICE_TYPE_IMGTEXT) {
            Mysharedperferences.getIinstance().setIsImgText(getApplicationContext(), true);
        } else {
            Mysharedperferences.getIinstance().setIsImgText(getApplicationContext(), false);
        }

        getPayInfo(SERVICE_TYPE_IMGTEXT);
    }

    /**
     * Only SERVICE_TYPE_IMGTEXT builds and sends a request; any other value returns without doing
     * anything.
     */
    private void getPayInfo(int serviceType) {
        String url = "";
        switch (serviceType) {
            case SERVICE_TYPE_IMGTEXT:
                url = Protocol.TEXT_CHAT_INFO + "?userId=" + UserDataManager.getInstance().getUserId(getApplicationContext()) + "&lawyerId=" + Mysharedperferences.getIinstance().getLawyerId(getApplicationContext());
                doRequestJson(url, getImgTextRequestResult());
                break;
        }

    }

    private BaseFunctionActivity.RequestResult getImgTextRequestResult() {
        return new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String str) {
                hideWaitDialog();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    JSONObject err = jsonObject.optJSONObject("err");
                    int code = err.optInt("code");
                    if (code == 0) {
                        JSONObject textChat = jsonObject.optJSONObject("textChat");
                        serviceType = textChat.optInt("serviceType");
                        sellNo = textChat.optLong("sellNo");

                        // Unlike the opt calls, getJSONArray throws when "priceList" is missing,
                        // and that exception is caught below.
                        JSONArray jsonArray = textChat.getJSONArray("priceList");
                        JSONObject priceJOJ = (JSONObject) jsonArray.get(0);
                        priceId = priceJOJ.optLong("priceId");
                        cycle = priceJOJ.optString("cycle");
                        price = priceJOJ.optDouble("price");
                        mHandler.sendEmptyMessage(SERVICE_TYPE_IMGTEXT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrResponse(VolleyError error, String json) {
                hideWaitDialog();
            }
        };
    }
}
