/*
 * Displays one customer evaluation of an order: the comment text, the user's name, phone and
 * avatar, and three star ratings. onCreate inflates the layout and puts a FiveStarsView showing 3
 * stars into each rating container. getOrderEvaluate then requests the evaluation using the order
 * and lawyer ids stored in Mysharedperferences. The response callback copies the JSON into this
 * activity's fields and calls setViewData, which pushes those fields into the views, so
 * setViewData must run only after they are filled. A wait dialog covers the request and is hidden
 * on both the success and the error path.
 */
package com.dalrito.lawyerframe.modules.estimate;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.Protocol;
import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.modules.estimate.view.FiveStarsView;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.view.roundedImage.RoundedImageView;
import com.dalrito.lawyerframe.view.title.MyTitle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawyerViewEstimateActivity extends BaseActivity {

    private MyTitle mTitle;
    private TextView estimate_content;
    private RoundedImageView img;
    private TextView name, phone;

    private LinearLayout totalStars;
    private LinearLayout capabilityStar;
    private LinearLayout serviceStar;
    private FiveStarsView totalStarView;
    private FiveStarsView capabilityStarView;
    private FiveStarsView serviceStarView;

    private long orderId;
    private String orderNo;
    private String commentStr;
    /**
     * Scores for comment types 1, 2 and 3 from commentList. Each stays 0 until a matching entry
     * arrives, and each is narrowed to int for the star views.
     */
    private long total;
    private long capability;
    private long service;
    private String lawyerName;
    private String lawyerPhone;
    private String userName;
    private String userPhone;
    private String headURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_estimate);
        initView();

        getOrderEvaluate();
    }

    /**
     * Called only from a successful response, after the fields are set. The phone label gets the
     * literal 电话: prefix, and the same default head drawable is passed in both drawable slots of
     * doImageRequest.
     */
    void setViewData() {
        estimate_content.setText(commentStr);
        name.setText(userName);
        phone.setText("电话:" + userPhone);

        doImageRequest(headURL, img,
                R.drawable.img_default_head, R.drawable.img_default_head
        );

        totalStarView.setStarNum((int) total);
        capabilityStarView.setStarNum((int) capability);
        serviceStarView.setStarNum((int) service);
    }

    private void initView() {
        setTitleNaviView();
        estimate_content = (TextView) findViewById(R.id.estimate_content);
        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        img = (RoundedImageView) findViewById(R.id.img);

        totalStars = (LinearLayout) findViewById(R.id.id_total_estimate_star);
        capabilityStar = (LinearLayout) findViewById(R.id.id_capability_estimate_star);
        serviceStar = (LinearLayout) findViewById(R.id.id_service_estimate_star);
        // One LayoutParams object, full width and content height, is shared by all three star
        // views.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        totalStarView = new FiveStarsView(getApplicationContext());
        totalStarView.setCanTap(false);
        totalStarView.setLayoutParams(lp);

        // Each container is emptied before its star view is added, so it holds only that view. The
        // view shows 3 stars until setViewData sets the real score.
        totalStars.removeAllViews();
        totalStarView.setStarNum(3);
        totalStars.addView(totalStarView);


        capabilityStarView = new FiveStarsView(getApplicationContext());
        capabilityStarView.setCanTap(false);
        capabilityStarView.setLayoutParams(lp);

        capabilityStar.removeAllViews();
        capabilityStarView.setStarNum(3);
        capabilityStar.addView(capabilityStarView);

        serviceStarView = new FiveStarsView(getApplicationContext());
        serviceStarView.setCanTap(false);
        serviceStarView.setLayoutParams(lp);

        serviceStar.removeAllViews();
        serviceStarView.setStarNum(3);
        serviceStar.addView(serviceStarView);

    }

    private void setTitleNaviView() {
        mTitle = (MyTitle) findViewById(R.id.title);
        mTitle.setTitleName("评价");
        mTitle.setBackButton(-1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    private void close() {
        closeActivity(getClass().getName());
    }

    /**
     * 获取订单评价
     * <p/>
     * 参数名称 描述
     * orderId 订单ID
     * lawyerId 律师ID
     */
    public void getOrderEvaluate() {
        // This local orderId string shadows the long field of the same name; the stored id is what
        // goes into the URL.
        String orderId = Mysharedperferences.getIinstance().getOrderId(getApplicationContext());
        String lawyerId = Mysharedperferences.getIinstance().getLawyerId(getApplicationContext());

        String url = Protocol.ORDER_EVALUATE + "?" + "orderId=" + orderId + "&" + "lawyerId=" + lawyerId;
        // The dialog opened here is hidden in both callbacks below.
        showWaitDialog();
        doRequestString(url, getOrderEvaluateResult());
    }

    BaseFunctionActivity.RequestResult getOrderEvaluateResult() {

        return new BaseFunctionActivity.RequestResult() {

            public void onResponse(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int code = jsonObject.optJSONObject("err").optInt("code");

                    if (code == 0) {//调用成功
                        JSONObject dataObject = jsonObject.optJSONObject("orderEvaluate");
                        commentStr = dataObject.optString("commentStr");
                        orderId = dataObject.optLong("orderId");
                        orderNo = dataObject.optString("orderNo");

                        JSONObject lawyerObject = dataObject.optJSONObject("lawyer");
                        JSONObject userObject = dataObject.optJSONObject("user");
                        JSONArray commentList = dataObject.optJSONArray("commentList");
                        userName = userObject.optString("name");
                        // phoneNo falls back to an empty string, so when it is absent the label
                        // shows only the prefix.
                        userPhone = userObject.optString("phoneNo","");
                        headURL = userObject.optString("headURL");

                        // Each entry's commentType picks the score it sets: 1 sets total, 2 sets
                        // capability and 3 sets service. Other types are ignored, and a later
                        // entry of the same type overwrites an earlier one. Example:
                        // [{commentType:1,score:4},{commentType:3,score:5}] gives total 4 and
                        // service 5, and leaves capability unchanged.
                        for (int i = 0; i < commentList.length(); i++) {


                            JSONObject aboutObject = (JSONObject) commentList.get(i);
                            if (aboutObject.optInt("commentType") == 1) {
                                total = aboutObject.optLong("score");
                            }
                            if (aboutObject.optInt("commentType") == 2) {
                                capability = aboutObject.optLong("score");
                            }
                            if (aboutObject.optInt("commentType") == 3) {
                                service = aboutObject.optLong("score");
                            }
                        }
                        setViewData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch, so the dialog also closes when code is non-zero or
                // parsing throws.
                hideWaitDialog();
            }

            @Override
            public void onErrResponse(
                    VolleyError error,
                    String errString) {
                hideWaitDialog();

            }
        };
    }
}
