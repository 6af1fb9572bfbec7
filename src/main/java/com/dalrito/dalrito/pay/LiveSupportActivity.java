/*
 * Shows a lawyer's on-site support offer and lets the user request it. On creation it loads the
 * offer for the current user and lawyer. The pay button then makes sure a location is available,
 * saves it to the server, and only after that submits the request with the loaded price id.
 * Network callbacks store values in fields and post UPDATE or SUBMIT to mHandler, which either
 * refreshes the views or shows the success toast and closes the screen. The wait dialog opened by
 * the pay button is hidden on every failure path and at the end of the submit response.
 */
package com.dalrito.dalrito.pay;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.view.title.MyTitle;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.lawyer.LawyerDataManager;
import com.dalrito.dalrito.login.UserDataManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveSupportActivity extends BaseActivity {
    /**
     * Message codes for mHandler. UPDATE refreshes the offer views from the fields below; SUBMIT
     * confirms the call request and closes the screen.
     */
    private static final int UPDATE = 0;
    private static final int SUBMIT = 1;
    private TextView contentTV;
    private TextView cost;
    private TextView unit;
    private MyTitle title;
    private TextView tv_selNo;

    private String content;
    /**
     * Offer values taken from the info response; they are read later by the UPDATE handler and by
     * the submit request.
     */
    private long priceId;
    private double price;
    private String cycle;
    private Button pay_button;

    /**
     * Created during construction on the main thread, so it handles messages on that thread's
     * looper. View changes made from network callbacks go through it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE:
                    contentTV.setText(content);
                    cost.setText("" + price);
                    unit.setText(cycle);
                    break;
                case SUBMIT:
                    showToast("呼叫成功，请耐心等待律师电话。");
                    closeActivity(LiveSupportActivity.this.getClass().getName());
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_support);
        contentTV = (TextView) findViewById(R.id.content);
        cost = (TextView) findViewById(R.id.cost);
        unit = (TextView) findViewById(R.id.unit);
        tv_selNo = (TextView) findViewById(R.id.selNo);
        pay_button = (Button) findViewById(R.id.pay_button);
        title = (MyTitle) findViewById(R.id.title);
        pay_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A location cached by an earlier fix is reused. Only when none exists is a new
                // fix requested before the upload.
                AMapLocation aMapLocation = UserDataManager.getInstance().getaMapLocation();
                showWaitDialog();
                if (aMapLocation == null) {
                    upLoadPosition();
                } else {
                    uploadePositionRequest(aMapLocation);
                }
            }
        });

        title.setTitleName("现场支持");
        title.setBackButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity(LiveSupportActivity.this.getClass().getName());
            }
        });
        getLawyerInfo();
    }

    public void getLawyerInfo() {
        // Both ids are sent as query parameters; getting the user id also re-parses the stored
        // user record.
        String url = Protocol.GET_LIVE_SUPPORT_INFO + "?userId=" + UserDataManager.getInstance().getUserId
                (getApplicationContext()) + "&lawyerId=" + LawyerDataManager.getInstance().getLawyerId
                (getApplicationContext());
        doRequestJson(url, getLiveSupportInfoResult());
    }

    private BaseFunctionActivity.RequestResult getLiveSupportInfoResult() {
        return new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject errObject = jsonObject.optJSONObject("err");
                    int code = errObject.optInt("code");
                    // Only code 0 is used, and the offer shown is always the first entry of
                    // priceList. An empty list makes get(0) throw JSONException, which is logged
                    // and leaves the views unchanged.
                    if (code == 0) {
                        JSONObject liveSupportJOJ = jsonObject.optJSONObject("liveSupport");
                        JSONArray priceListJOJ = liveSupportJOJ.optJSONArray("priceList");
                        JSONObject priceJOJ = (JSONObject) priceListJOJ.get(0);

                        content = liveSupportJOJ.optString("content");
                        priceId = priceJOJ.optLong("priceId");
                        cycle = priceJOJ.optString("cycle");
                        price = priceJOJ.optDouble("price");
                        // The sell count is inserted into the phone_buy_count format string and
                        // set on the view directly. The other three values wait for the UPDATE
                        // message.
                        String selNo = String.format(getResources().getString(R.string.phone_buy_count), liveSupportJOJ
                                .optString("sellNo"));
                        tv_selNo.setText(selNo);
                        mHandler.sendEmptyMessage(UPDATE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed info request is ignored, so the views keep whatever the layout gives them.
            @Override
            public void onErrResponse(VolleyError volleyError, String message) {

            }
        };
    }

    /**
     * 开启定位，上传位置
     */
    private void upLoadPosition() {
        getLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A fix counts only when its error code is 0. It is then cached in
                // UserDataManager, so later presses skip locating.
                if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode
                        () == 0) {//可在其中解析amapLocation获取相应内容。
                    UserDataManager.getInstance().setaMapLocation(aMapLocation);
                    uploadePositionRequest(aMapLocation);
                } else {
                    hideWaitDialog();
                    showToast(R.string.near_lawyer_potion_err);
                }
            }

            @Override
            public void onLocationChanged(Location location) {

            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }
        });
    }


    /**
     * Sends the user id, coordinates, city and district as a string map; the Double values become
     * strings by concatenation.
     */
    private void uploadePositionRequest(AMapLocation aMapLocation) {
        String url = Protocol.SAVEPOSITION;

        String userId = UserDataManager.getInstance().getUserId(this);
        Double longitude = aMapLocation.getLongitude();
        Double latitude = aMapLocation.getLatitude();
        String city = aMapLocation.getCity();
        String district = aMapLocation.getDistrict();

        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("longitude", longitude + "");
        map.put("latitude", latitude + "");
        map.put("city", city);
        map.put("district", district);
        doRequestJson(url, map, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String result) {
                // Any response, whatever its content, moves on to the pay submit step. Only a
                // request error stops the chain and hides the dialog.
                liveSupportPay();
            }

            @Override
            public void onErrResponse(VolleyError volleyError, String message) {
                hideWaitDialog();
            }
        });
    }

    private void liveSupportPay() {
        // priceId comes from the earlier info response, so pressing pay before that response
        // arrives sends 0.
        String url = Protocol.LIVE_SUPPORT_PAY_SUBMIT + "?userId=" + UserDataManager.getInstance().getUserId
                (getApplicationContext()) + "&lawyerId=" + LawyerDataManager.getInstance().getLawyerId
                (getApplicationContext()) + "&priceId=" + priceId;
        doRequestJson(url, getLiveSupportPayResult());
    }

    private BaseFunctionActivity.RequestResult getLiveSupportPayResult() {
        return new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject errObject = jsonObject.optJSONObject("err");
                    int code = errObject.optInt("code");
                    // Only code 0 reports success through SUBMIT; other codes end quietly once the
                    // dialog is hidden below.
                    if (code == 0) {
                        mHandler.sendEmptyMessage(SUBMIT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try, so the dialog closes whether or not the body parsed.
                hideWaitDialog();
            }

            @Override
            public void onErrResponse(VolleyError volleyError, String message) {
                hideWaitDialog();
            }
        };
    }
}
