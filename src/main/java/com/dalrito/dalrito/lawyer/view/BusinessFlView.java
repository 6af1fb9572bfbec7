/*
 * Builds a vertical list of a lawyer's purchasable services and sends each tap to the matching
 * flow. updateView stores the host activity and lawyer info, then init asks createBusiness to wrap
 * each non-null Service in a BusinessEntity, which holds the label, price text and click action.
 * init then inflates one row per entity, with separator lines between rows. Taps either open a
 * screen directly or first fetch data through the host activity's request helpers. The image-text
 * and contract paths pass their price details to mHandler, which sets up a pay view, registers it
 * with TransferPayService and opens PayActivity; the image-text response writes shared fields that
 * mHandler reads later.
 */
package com.dalrito.dalrito.lawyer.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.modules.message.ConversationActivity;
import com.dalrito.lawyerframe.modules.message.entity.MessageChat;
import com.dalrito.lawyerframe.modules.message.entity.MessageLawyer;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.view.circularImage.CircularImageView;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.business.contractExpert.ContractInfoListDataManager;
import com.dalrito.dalrito.business.entity.Price;
import com.dalrito.dalrito.business.entity.Service;
import com.dalrito.dalrito.business.lawsuitAgent.LawyerLawsuitAgentActivity;
import com.dalrito.dalrito.business.personalLawyer.PersonalLawyerActivity;
import com.dalrito.dalrito.business.personalLawyer.PersonalLawyerDataManager;
import com.dalrito.dalrito.business.phoneConsultation.PhoneConsultationActivity;
import com.dalrito.dalrito.business.phoneConsultation.PhoneConsultationDataManager;
import com.dalrito.dalrito.lawyer.LawyerDataManager;
import com.dalrito.dalrito.login.UserDataManager;
import com.dalrito.dalrito.pay.LiveSupportActivity;
import com.dalrito.dalrito.pay.PayActivity;
import com.dalrito.dalrito.pay.TransferPayService;
import com.dalrito.dalrito.pay.view.PayContractReviewView;
import com.dalrito.dalrito.pay.view.PayImgTextSupportView;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nothing is built in the constructor; updateView must run first, because init and every row need
 * baseActivity and lawyerInfo.
 */
public class BusinessFlView extends LinearLayout{

    /**
     * Service kinds; SERVICE_TYPE_IMGTEXT and SERVICE_TYPE_CONTRACT also serve as the Message.what
     * codes that mHandler switches on.
     */
    private static final int SERVICE_TYPE_PERSON_EXCLUSIVE = 1;//个人专属顾问
    private static final int SERVICE_TYPE_IMGTEXT = 2;//图文咨询
    private static final int SERVICE_TYPE_PHONE = 3;//电话咨询
    private static final int SERVICE_TYPE_GPS_SUPPOT = 4;//GPS
    private static final int SERVICE_TYPE_LAWSUIT_AGENT = 5;//诉讼代理
    private static final int SERVICE_TYPE_CONTRACT = 6;//合同

    private BaseActivity baseActivity;
    private Context context;
    private LawyerDataManager.LawyerInfo lawyerInfo;

    /**
     * Container for the rows and separator lines; it is emptied on each build.
     */
    private LinearLayout contentLl;
    private ArrayList<BusinessEntity> businessEntities;
    private View view;
    /**
     * These fields are filled by the image-text price response and read by mHandler when it builds
     * the image-text pay view; priceId, cycle and price come only from the first entry of
     * priceList.
     */
    private int serviceType;
    private long sellNo;
    private long priceId;
    private double price;
    private String cycle;


    public BusinessFlView(Context context) {
        super(context);
        this.context = context;
    }


    private void init(){
        // The panel from an earlier build goes first, so each build holds one panel.
        removeAllViews();
        // Inflating with this as root attaches the layout to this view and returns it, so view is
        // this LinearLayout and findViewById searches the panel just added.
        view = LayoutInflater.from(context)
                .inflate(R.layout.business_fl_view,this);
        contentLl = (LinearLayout) view.findViewById(R.id.contentLl);
        contentLl.removeAllViews();

        createBusiness();
        // Separator lines go only between rows: three services give three rows and two lines, and
        // with no services the container stays empty.
        for (int i = 0; i < businessEntities.size(); i++) {
            BusinessEntity businessEntity = businessEntities.get(i);
            contentLl.addView(getBusinessView(businessEntity));
            if(i != (businessEntities.size() -1) ) {
                contentLl.addView(getLine());
            }
        }
    }

    private View getLine() {
        // With a null root the line is not attached here and the root tag's layout attributes are
        // dropped, so contentLl gives it default params on addView.
        View view = LayoutInflater.from(context).inflate(R.layout.line,null);
        return view;
    }

    /**
     * Entry point: stores the host activity and lawyer info, then rebuilds the whole list, so
     * calling it again replaces the old rows.
     */
    public void updateView(BaseActivity baseActivity,LawyerDataManager.LawyerInfo lawyerInfo){
        this.baseActivity = baseActivity;
        this.lawyerInfo = lawyerInfo;
        init();
    }

    //获取子View
    private View getBusinessView(BusinessEntity businessEntity){
        // Builds one row from an entity; the image request passes the default head drawable in
        // both drawable slots.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.business_fl_view_item, null);
        LinearLayout outLl = (LinearLayout) view.findViewById(R.id.outLl);
        CircularImageView iconImg = (CircularImageView) view.findViewById(R.id.iconImg);
        TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
        TextView tipTv = (TextView) view.findViewById(R.id.tipTv);
        TextView priceTv = (TextView) view.findViewById(R.id.priceTv);

        outLl.setOnClickListener(businessEntity.getOnClickListener());
        baseActivity.doImageRequest(businessEntity.getImageUrl(), iconImg,
                R.drawable.img_default_head, R.drawable.img_default_head);
        titleTv.setText(businessEntity.getTitle());
        tipTv.setText(businessEntity.getTip());
        priceTv.setText(businessEntity.getPrice());

        // A null listener means the entity marked the service closed; such rows still respond to
        // taps, but only with the service-closed toast.
        if(businessEntity.getOnClickListener() != null){
            outLl.setOnClickListener(businessEntity.getOnClickListener());
        }else{
            outLl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    baseActivity.showToast(R.string.service_close);
                }
            });
        }

        return view;
    }

    /**
     * Rebuilt on each init. Services are added in a fixed order (personal adviser, image-text,
     * phone, live support, lawsuit, contract), and addPriceList skips any that lawyerInfo returns
     * as null, so only offered services get a row.
     */
    private void createBusiness(){
        businessEntities = new ArrayList<BusinessEntity>();
        //个人专属顾问
        final Service personalService = lawyerInfo.getPersonalLawyerService();
        // Personal adviser: an active service only shows a toast; otherwise its info is fetched
        // and the personal lawyer screen opens.
        addPriceList(businessEntities, personalService,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.log(BusinessFlView.class,"个人专属顾问");
                if(personalService.isInService()){
                    baseActivity.showToast("服务正在进行中。。。");
                }else {
                    personalLawyerInfoRequest();
                }
            }
        });
        //图文咨询
        final Service imageTextService = lawyerInfo.getTextChatService();
        // Image-text: an active service reopens the chat through createConversation; otherwise the
        // price info is fetched and mHandler opens payment. The wait dialog shown here is hidden
        // in the request callbacks.
        addPriceList(businessEntities, imageTextService, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.log(BusinessFlView.class,"图文咨询");
                if(imageTextService.isInService()){
                    createConversation();
                } else {
                    baseActivity.showWaitDialog();
                    getPayInfo(SERVICE_TYPE_IMGTEXT);
                }
            }
        });
        //电话咨询
        final Service phoneService = lawyerInfo.getTelChatService();
        // Phone consultation always fetches fresh info before its screen opens, whether or not the
        // service is active.
        addPriceList(businessEntities, phoneService, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.log(BusinessFlView.class, "电话咨询");
                telChatInfoRequest();
            }
        });
        //现场支持
        final Service gpsService = lawyerInfo.getLiveSupportService();
        addPriceList(businessEntities, gpsService, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.log(BusinessFlView.class,"现场支持");
                if(gpsService.isInService()){
                    baseActivity.showToast("服务正在进行中。。。");
                }else {
                    // Live support opens its screen directly, with no request first.
                    baseActivity.startActivity(new Intent(baseActivity,LiveSupportActivity.class));
                }
            }
        });
        //诉讼代理
        final Service agentService = lawyerInfo.getLawsuitService();
        addPriceList(businessEntities, agentService, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.log(BusinessFlView.class, "诉讼代理");
                // Lawsuit agency opens its screen directly in every case.
                startLawyerLawsuitAgentActivity();
            }
        });
        //合同专家
        final Service contractService = lawyerInfo.getContractService();
        // Contract: payment uses the first entry of the service's price list and goes through
        // mHandler.
        addPriceList(businessEntities, contractService, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.log(BusinessFlView.class,"合同");
                startContractPayActivity(contractService);
            }
        });
    }

    /**
     * Only the image-text type sends a request. userId and lawyerId come from the singleton data
     * managers, not from lawyerInfo.
     */
    private void getPayInfo(int serviceType) {
        switch (serviceType) {
            case SERVICE_TYPE_IMGTEXT :
                String url = Protocol.TEXT_CHAT_INFO + "?userId=" +
                        UserDataManager.getInstance().getUserId(context) +
                        "&lawyerId=" + LawyerDataManager.getInstance().getLawyerId(context);
                baseActivity.doRequestJson(url,getImgTextRequestResult());
                break;
            default:
                break;
        }
    }

    /**
     * On error code 0, copies textChat's serviceType and sellNo, plus the first priceList entry,
     * into the shared fields, then posts SERVICE_TYPE_IMGTEXT. A missing priceList or an empty
     * array throws JSONException at getJSONArray or get(0); it is caught and printed, and no
     * payment screen opens.
     */
    private BaseFunctionActivity.RequestResult getImgTextRequestResult() {
        return new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String result) {
                // The dialog is hidden before parsing, so it closes whatever the parse outcome.
                baseActivity.hideWaitDialog();
                try {
                    JSONObject responseJOJ = new JSONObject(result);
                    JSONObject errorJOJ = responseJOJ.optJSONObject("err");
                    int code = errorJOJ.optInt("code");
                    if (code == 0) {
                        JSONObject textChat = responseJOJ.optJSONObject("textChat");
                        serviceType = textChat.optInt("serviceType");
                        sellNo = textChat.optLong("sellNo");
                        JSONArray priceList = textChat.getJSONArray("priceList");
                        JSONObject priceJOJ = (JSONObject)priceList.get(0);
                        priceId = priceJOJ.optLong("priceId");
                        cycle = priceJOJ.optString("cycle");
                        price = priceJOJ.optDouble("price");
                        // Posted only after every field above is set, because handleMessage reads
                        // them.
                        mHandler.sendEmptyMessage(SERVICE_TYPE_IMGTEXT );
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrResponse(VolleyError error, String response) {
                baseActivity.hideWaitDialog();
            }
        };
    }

    /**
     * A null service adds no entity, and so no row.
     */
    private void addPriceList(ArrayList<BusinessEntity> businessEntities, Service service,View.OnClickListener onClickListener) {
        if (service != null) {
            businessEntities.add(new BusinessEntity(service,onClickListener));
        }
    }



    //-------------------------------------------------------------------------------------
    private class BusinessEntity{
        /**
         * The constructor sets this to null when the service is closed; getBusinessView reads that
         * as the closed case.
         */
        View.OnClickListener onClickListener;
        String imageUrl;
        String title;
        String tip;
        /**
         * Defaults used when the service has no low price. Inside this class they shadow the outer
         * price and cycle fields.
         */
        String price = "-";
        String cycle = "-";

        /**
         * Chooses the price label in this order. An active service shows the in-service string and
         * keeps its listener. An open service with at least one price not switched off shows the
         * cost prefix plus the formatted price and cycle. Any other service drops its listener and
         * shows the closed string.
         */
        private BusinessEntity(Service service,View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            imageUrl = service.getImgURL();
            title = service.getServiceName();
            tip = service.getNotes();

            Price lowPrice = service.getLowPrice();
            if(lowPrice != null) {
                price = "" + lowPrice.getPrice();
                cycle = lowPrice.getCycle();
            }
            if(service.isInService()){
                price = baseActivity.getString(R.string.service_ing);
            }else if(service.isOn() && !service.isAllPriceOff()){
                // The price string is parsed again and formatted without grouping separators. A
                // price of 1200.0 becomes "1200", so the label reads prefix + "1200/" + cycle;
                // 12.3456 becomes "12.346", because the default format keeps three fraction digits
                // and the locale picks the decimal mark.
                Double d = new Double(""+price);
                NumberFormat nf = NumberFormat.getInstance();
                nf.setGroupingUsed(false);
                price = context.getResources().getString(
                        R.string.text_pay_img_text_cost)
                        + nf.format(d) + "/" + cycle;
            }else{
                this.onClickListener = null;
                price = baseActivity.getString(R.string.service_close);
            }
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getTip() {
            return tip;
        }

        public String getPrice() {
            return price;
        }

        public View.OnClickListener getOnClickListener() {
            return onClickListener;
        }
    }

    /**
     * Created without a Looper, so it runs on the thread that built this view. The image-text case
     * reads the shared fields, and the contract case takes a Price from msg.obj. Each case
     * registers its pay view with TransferPayService and sets the image-text flag in
     * Mysharedperferences before starting PayActivity.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SERVICE_TYPE_IMGTEXT:
                    PayImgTextSupportView payImgTextSupportView = new PayImgTextSupportView(context);
                    TransferPayService.getInstance().setPayService(payImgTextSupportView);
                    payImgTextSupportView.setCycle(cycle);
                    payImgTextSupportView.setServiceType(serviceType);
                    payImgTextSupportView.setSellNo(sellNo);
                    payImgTextSupportView.setPriceId(priceId);
                    // price is a double here, so concatenation gives its Java text form; for
                    // example, 1200.0 becomes "1200.0".
                    payImgTextSupportView.setPrice(""+price);

                    Mysharedperferences.getIinstance().setIsImgText(baseActivity, true);
                    baseActivity.startActivity(new Intent(baseActivity, PayActivity.class));
                    break;
                case SERVICE_TYPE_CONTRACT:
                    Price p = (Price) msg.obj;

                    Mysharedperferences.getIinstance().setIsImgText(baseActivity, false);
                    PayContractReviewView payContractReviewView = new PayContractReviewView(context);
                    TransferPayService.getInstance().setPayService(payContractReviewView);
                    payContractReviewView.setPrice("" + p.getPrice());
                    // Contract type and cycle come from the contract currently selected in
                    // ContractInfoListDataManager, not from the Price.
                    payContractReviewView.setContractType("" + ContractInfoListDataManager.getInstance().getCurrentSelectedContractInfo().getContractType());
                    payContractReviewView.setPriceId(p.getPriceId());
                    payContractReviewView.setCycle(ContractInfoListDataManager.getInstance().getCurrentSelectedContractInfo().getType());
                    baseActivity.startActivity(new Intent(baseActivity, PayActivity.class));
                    break;
            }
        }
    };


    /**
     * 创建会话
     * */
    protected void createConversation() {
        // Asks the server for the chat with this lawyer; either callback hides the wait dialog.
        String url = Protocol.CREATE_CONVERSATION + "?userId="
                + UserDataManager.getInstance().getUserId(context)
                + "&lawyerId="
                + LawyerDataManager.getInstance().getLawyerId(context);

        baseActivity.showWaitDialog();
        baseActivity.doRequestString(url, getCreateConversationRequestResult());
    }

    /**
     * On error code 0, maps the chat JSON and its nested lawyer into MessageChat and
     * MessageLawyer, then stores the ids and status in Mysharedperferences. It opens
     * ConversationActivity with only the lawyer name as an extra. Any other code ends once the
     * dialog closes.
     */
    private BaseFunctionActivity.RequestResult getCreateConversationRequestResult() {
        return new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String result) {
                baseActivity.hideWaitDialog();
                try {
                    JSONObject responseJOJ = new JSONObject(result);
                    JSONObject errJOJ = responseJOJ.optJSONObject("err");
                    int errCode = errJOJ.optInt("code");

                    //如果发送请求成功
                    if(errCode == 0){
                        JSONObject chatJOJ = responseJOJ.optJSONObject("chat");
                        MessageChat messageChat = new MessageChat();
                        messageChat.setChatId(chatJOJ.optLong("chatId"));
                        messageChat.setOrderId(chatJOJ.optLong("orderId"));
                        messageChat.setOrderNo(chatJOJ.optString("orderNo"));
                        messageChat.setStatus(chatJOJ.optInt("status"));
                        messageChat.setLastWord(chatJOJ.optString("lastWord"));
                        messageChat.setLastWordTime(chatJOJ.optString("lastWordTime"));
                        messageChat.setFreeaskId(chatJOJ.optLong("freeaskId"));
                        messageChat.setType(chatJOJ.optInt("type"));

                        JSONObject lawyerJOJ = chatJOJ.optJSONObject("lawyer");
                        MessageLawyer messageLawyer = new MessageLawyer();
                        messageLawyer.setHeadURL(lawyerJOJ.optString("headURL"));
                        messageLawyer.setName(lawyerJOJ.optString("name"));
                        messageLawyer.setLawyerId(lawyerJOJ.optLong("lawyerId"));

                        messageChat.setLawyer(messageLawyer);

                        Intent intent = new Intent(baseActivity, ConversationActivity.class);
                        // The ids reach ConversationActivity through shared preferences, not
                        // intent extras, so they are written before startActivity.
                        Mysharedperferences.getIinstance().setLawyerId(context,
                                "" + messageChat.getLawyer().getLawyerId());
                        Mysharedperferences.getIinstance().setOrderId(context,
                                "" + messageChat.getOrderId());
                        Mysharedperferences.getIinstance().setFreeAskId(context,
                                "" + messageChat.getFreeaskId());
                        Mysharedperferences.getIinstance().setChatId(context,
                                "" + messageChat.getChatId());
                        Mysharedperferences.getIinstance().setChatStatus(context,
                                "" + messageChat.getStatus());
                        intent.putExtra("name", messageChat.getLawyer().getName());

                        baseActivity.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrResponse(VolleyError error, String result) {
                baseActivity.hideWaitDialog();
            }
        };
    }

    /**
     * Saves the raw response body without checking its error code, then opens the phone screen;
     * saving comes first, so the data is stored before the screen starts.
     */
    private void telChatInfoRequest(){
        String url = Protocol.TELCHATINFO + "?userId=" + UserDataManager.getInstance().getUserId(context)+ "&lawyerId=" +
                LawyerDataManager.getInstance().getLawyerId(context);

        baseActivity.showWaitDialog();
        baseActivity.doRequestJson(url,new BaseFunctionActivity.RequestResult(){

            @Override
            public void onResponse(String result) {
                PhoneConsultationDataManager.getInstance(baseActivity)
                        .saveData(baseActivity,result);
                startPhoneConsulationActivity();
                baseActivity.hideWaitDialog();
            }

            @Override
            public void onErrResponse(VolleyError error, String result) {
                baseActivity.hideWaitDialog();
            }
        });
    }

    private void startPhoneConsulationActivity(){
        Intent intent = new Intent();
        intent.setClass(baseActivity, PhoneConsultationActivity.class);
        baseActivity.startActivity(intent);
    }

    /**
     * Same pattern as telChatInfoRequest, for the personal adviser data and screen.
     */
    private void personalLawyerInfoRequest(){
        String url = Protocol.PERSONALLAWYERINFO + "?userId=" + UserDataManager.getInstance().getUserId(context)+ "&lawyerId=" +
                LawyerDataManager.getInstance().getLawyerId(context);

        baseActivity.showWaitDialog();
        baseActivity.doRequestJson(url,new BaseFunctionActivity.RequestResult(){

            @Override
            public void onResponse(String result) {
                PersonalLawyerDataManager.getInstance(baseActivity)
                        .saveData(baseActivity,result);
                startPersonalLawyerActivity();
                baseActivity.hideWaitDialog();
            }

            @Override
            public void onErrResponse(VolleyError error, String result) {
                baseActivity.hideWaitDialog();
            }
        });

    }

    private void startPersonalLawyerActivity(){
        Intent intent = new Intent();
        intent.setClass(baseActivity, PersonalLawyerActivity.class);
        baseActivity.startActivity(intent);
    }


    private void startLawyerLawsuitAgentActivity(){
        Intent intent = new Intent();
        intent.setClass(baseActivity, LawyerLawsuitAgentActivity.class);
        baseActivity.startActivity(intent);
    }

    /**
     * Takes the first entry of the price list, whatever its amount, and posts it to mHandler as
     * msg.obj for the contract pay flow.
     */
    private void startContractPayActivity(Service contraceService){
        Price lowPrice = contraceService.getPricelist().get(0);
        mHandler.sendMessage(mHandler.obtainMessage(SERVICE_TYPE_CONTRACT,lowPrice));
    }

}
