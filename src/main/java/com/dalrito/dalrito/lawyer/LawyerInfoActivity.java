/*
 * Shows the lawyer last saved in LawyerDataManager in three framed sections: profile, business
 * services and customer replies. onCreate reads the cached LawyerInfo, builds each section view
 * and fills it. onResume asks the server again for the same lawyer with the stored query type, and
 * a successful reply is saved and all three sections are redrawn. The reply section is hidden
 * while the reply list is empty.
 */
package com.dalrito.dalrito.lawyer;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.view.title.MyTitle;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.lawyer.view.BusinessFlView;
import com.dalrito.dalrito.lawyer.view.CustomerReplyFlView;
import com.dalrito.dalrito.lawyer.view.LawyerInfoFlView;
import com.dalrito.dalrito.login.UserDataManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 律师详情
 */
public class LawyerInfoActivity extends BaseActivity {
    /**
     * Only a snapshot reference: saveData replaces the manager's object, so updataView reads it
     * again before drawing.
     */
    private LawyerDataManager.LawyerInfo lawyerInfo;
    private FrameLayout lawyerInfoFl;
    private FrameLayout businessFl;
    private FrameLayout customerReplyFl;

    private LawyerInfoFlView lawyerInfoFlView;
    private BusinessFlView businessFlView;
    private CustomerReplyFlView customerReplyFlView;
    private MyTitle myTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the sections are built so they receive the cached lawyer. getLawyerInfo
        // never returns null, though the fields of the returned object may be unset.
        initData();
        setContentView(R.layout.activity_lawyer_info);

        lawyerInfoFl = (FrameLayout) findViewById(R.id.lawyerInfoFl);
        businessFl = (FrameLayout) findViewById(R.id.businessFl);
        customerReplyFl = (FrameLayout) findViewById(R.id.customerReplyFl);

        if (lawyerInfoFlView == null) {
            lawyerInfoFlView = new LawyerInfoFlView(this);
            lawyerInfoFlView.updateView(this, lawyerInfo);
        }
        // Clearing first keeps each frame holding exactly one section view.
        lawyerInfoFl.removeAllViews();
        lawyerInfoFl.addView(lawyerInfoFlView);

        if (businessFlView == null) {
            businessFlView = new BusinessFlView(this);
            businessFlView.updateView(this, lawyerInfo);
        }
        businessFl.removeAllViews();
        businessFl.addView(businessFlView);

        if (customerReplyFlView == null) {
            customerReplyFlView = new CustomerReplyFlView(this);
            customerReplyFlView.updateView(this, lawyerInfo);
        }
        customerReplyFl.removeAllViews();
        customerReplyFl.addView(customerReplyFlView);


        // Draws the sections again and sets the reply section's visibility, which the build steps
        // above leave untouched.
        updataView();
        setMyTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes to the front, including straight after onCreate, so the
        // detail is refreshed on every return.
        requestLawyerInfo();
    }

    private void updataView() {
        // Re-reads the manager because a successful refresh replaced its LawyerInfo. Without this,
        // the sections would redraw the old object.
        initData();
        if (lawyerInfoFlView != null) {
            lawyerInfoFlView.updateView(this, lawyerInfo);
        }
        if (businessFlView != null) {
            businessFlView.updateView(this, lawyerInfo);
        }
        if (customerReplyFlView != null) {
            customerReplyFlView.updateView(this, lawyerInfo);
        }
        // Hides the reply frame for a lawyer with zero replies and shows it again once replies
        // arrive.
        if(LawyerDataManager.getInstance().getLawyerInfo(this).getCustomerReplyList().size()==0)
        {
            customerReplyFl.setVisibility(View.GONE);
        }else
        {
            customerReplyFl.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        lawyerInfo = LawyerDataManager.getInstance().getLawyerInfo(this);
    }

    private void setMyTitle() {

        myTitle = (MyTitle) findViewById(R.id.title);
        myTitle.setTitleName(getResources().getString(R.string.lawyer_info));
        myTitle.setBackButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity(LawyerInfoActivity.this.getClass().getName());
            }

        });

    }

    private void requestLawyerInfo() {
        // userId is sent only when non-empty, so a visitor who is not logged in can still load the
        // detail.
        String userId = UserDataManager.getInstance().getUserId(this);
        String lawyerId = lawyerInfo.getLawyerId();
        // Captured as final so the callback saves the reply with the same query type the request
        // was made with.
        final int queryType = LawyerDataManager.getInstance().getQueryType();
        HashMap<String, String> params = new HashMap<String, String>();
        if (!MyUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        params.put("lawyerId", lawyerId);
        params.put("queryType", queryType + "");
        // Only error code 0 updates storage and the screen, and only while this screen is open: a
        // closed screen's late answer must not replace the lawyer that the next detail saved. On
        // other codes or on a request error, the shown data stays as it is.
        doRequestJsonNoDealResult(Protocol.LAWYER, params, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject result = new JSONObject(data);
                    JSONObject errJo = result.optJSONObject("err");
                    int code = errJo.optInt("code");
                    if (code == 0 && !isFinishing()) {
                        LawyerDataManager.getInstance().saveData(LawyerInfoActivity.this, data, queryType);
                        updataView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onErrResponse(VolleyError error, String message) {

            }

        });
    }
}
