/*
 * Shows a customer's evaluation of an order as a read-only screen. onCreate closes at once unless
 * OrderEvaluateDataManage holds a user. Otherwise initView builds three non-tappable FiveStarsView
 * rows, each preset to three stars and kept invisible. updataView then fills in the comment, the
 * user's name, phone and head image, and reveals only the rows whose comment type appears in the
 * stored comment list. getOrderEvaluate is a second path: it fetches the evaluation over the
 * network, and its response handler stores the parsed values in this activity's fields and pushes
 * them to the views through setViewData, so initView must have run first.
 */
package com.dalrito.lawyerframe.modules.estimate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserEstimateViewActivity extends BaseActivity {
	
	private MyTitle mTitle;
	private RoundedImageView img;
	/**评价内容**/
	private TextView estimate_content;
	/**评价星级**/
	private LinearLayout totalStars;
	private LinearLayout capabilityStar;
	private LinearLayout serviceStar;
	private FiveStarsView totalStarView;
	private FiveStarsView capabilityStarView;
	private FiveStarsView serviceStarView;
	/**
	 * Written by the response handler from orderEvaluate.orderId; getOrderEvaluate builds its
	 * request from its own String local of the same name instead.
	 */
	private long orderId;
	private String packageName="";
	/**评价内容**/
	private String commentStr;
	private LinearLayout layout_info;
	private TextView name;
	private TextView phone;
	private String lawyerName;
	private String lawyerPhone;
	private String headURL;
	/**
	 * Scores for comment types 1, 2 and 3, filled by the response handler and cast to int when
	 * setViewData shows them.
	 */
	private long total;
	private long capability;
	private long service;
	private String orderNo;
	private String userName;
	private String userPhone;
	/**
	 * Copies the fetched comment text and the three scores into the views; it dereferences the
	 * star views, so it must not run before initView.
	 */
	void setViewData() {
		estimate_content.setText(commentStr);
        totalStarView.setStarNum((int)total);
        capabilityStarView.setStarNum((int)capability);
        serviceStarView.setStarNum((int)service);
     }
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The evaluation is held only in memory; after the process was recreated there is none to
		// show, so the screen closes.
		if(OrderEvaluateDataManage.getInstance().getUser()==null){
			finish();
			return;
		}
		setContentView(R.layout.activity_user_view_estimate);
		initView();
	}

	private void initView() {
		setTitleNaviView();
		packageName = getPackageName();
		estimate_content = (TextView)findViewById(R.id.estimate_content);
		layout_info = (LinearLayout) findViewById(R.id.layout_info);
		name = (TextView) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone);
		img = (RoundedImageView) findViewById(R.id.img);
		// The content view is disabled; on this screen it only displays the comment text.
		estimate_content.setEnabled(false);
		
		// The info row is hidden in the com.dalrito.dalrito package and shown in
		// com.dalrito.lawyer. Any other package keeps the layout's own visibility.
		if(this.packageName.equals("com.dalrito.dalrito")){
			layout_info.setVisibility(View.GONE);
		}
		if(this.packageName.equals("com.dalrito.lawyer")){
			layout_info.setVisibility(View.VISIBLE);
		}
		totalStars = (LinearLayout) findViewById(R.id.id_total_estimate_star);
		capabilityStar = (LinearLayout) findViewById(R.id.id_capability_estimate_star);
		serviceStar = (LinearLayout) findViewById(R.id.id_service_estimate_star);
		
		// INVISIBLE rather than GONE keeps each row's space, so a rating missing from the comment
		// list leaves a blank row instead of shifting the other rows up.
		totalStars.setVisibility(View.INVISIBLE);
		capabilityStar.setVisibility(View.INVISIBLE);
		serviceStar.setVisibility(View.INVISIBLE);
		
		// One LayoutParams instance is shared by all three star views, each filling its
		// container's width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		totalStarView = new FiveStarsView(getApplicationContext());
		totalStarView.setCanTap(false);
		totalStarView.setLayoutParams(lp);
		// Clears anything the layout put in the container, so the star view becomes its only
		// child.
		totalStars.removeAllViews();
		// Placeholder value; updataView overwrites it only for comment types that appear, and rows
		// without one stay invisible.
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
        // Runs last because it writes into the views and star views created above.
        updataView();
	}

	private void updataView() {
		// A null or empty comment shows 暂无 instead.
		if(TextUtils.isEmpty(OrderEvaluateDataManage.getInstance().getCommentStr())){
			estimate_content.setText("暂无");
		}else{
			estimate_content.setText(OrderEvaluateDataManage.getInstance().getCommentStr());
		}
		// getUser is non-null here because onCreate finishes the activity otherwise.
		name.setText(OrderEvaluateDataManage.getInstance().getUser().getName());
		phone.setText(OrderEvaluateDataManage.getInstance().getUser().getPhoneNo());
		doImageRequest(OrderEvaluateDataManage.getInstance().getUser().getHeadURL(), img, R.drawable.img_default_head, R.drawable.img_default_head);
		ArrayList<OrderEvaluateDataManage.Comment> comments = OrderEvaluateDataManage.getInstance().getComments();
		// Each comment's type picks a row: 1 total, 2 capability, 3 service. Other types are
		// skipped, and a later duplicate type overwrites an earlier one. For example, comments of
		// type 1 with score 4 and type 3 with score 5 show the total row with 4 stars and the
		// service row with 5, while the capability row stays invisible.
		for(int i = 0;i<comments.size();i++){
			OrderEvaluateDataManage.Comment comment = comments.get(i);
			switch(comment.getCommentType()){
			case 1:
				totalStarView.setCanTap(false);
				totalStarView.setStarNum(comment.getScore());
				totalStars.setVisibility(View.VISIBLE);
				break;
			case 2:
				capabilityStarView.setCanTap(false);
				capabilityStarView.setStarNum(comment.getScore());
				capabilityStar.setVisibility(View.VISIBLE);
				break;
			case 3:
				serviceStarView.setCanTap(false);
				serviceStarView.setStarNum(comment.getScore());
				serviceStar.setVisibility(View.VISIBLE);
				break;
			}
		}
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
		// Closes through the base class, passing this activity's class name.
		closeActivity(this.getClass().getName());
	}
	
	/**
	 * 获取评价信息
	 * 请求参数：orderId：订单ID，lawyerId：律师ID
	 */
	public void getOrderEvaluate(){
		// The order id comes from the orderId intent extra; when that extra is missing or empty,
		// the id saved in preferences is used.
		String intent_orderId = getIntent().getStringExtra("orderId");
		// This String local shadows the long orderId field, which the request never reads.
		String orderId = null;
		if (!TextUtils.isEmpty(intent_orderId)) {
			orderId = intent_orderId;
		} else {
			orderId = Mysharedperferences.getIinstance().getOrderId(
					getApplicationContext());
		}
		String lawyerId = Mysharedperferences.getIinstance().getLawyerId(getApplicationContext());
		// Both ids are appended unchanged as query parameters, and the response goes to the
		// handler from getOrderEvaluateResult.
		String url = Protocol.ORDER_EVALUATE_USER + "?orderId=" + orderId+ "&lawyerId=" + lawyerId;
		doRequestString(url, getOrderEvaluateResult());
	}

	BaseFunctionActivity.RequestResult getOrderEvaluateResult() {
		return new BaseFunctionActivity.RequestResult() {

            @Override
            public void onResponse(String response) {
                try{

                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonErr = jsonObject.optJSONObject("err");
                    // Only err.code 0 is handled; any other code leaves the views untouched
                    // without notice.
                    int code = jsonErr.optInt("code");
                    if(code ==0){
                    	JSONObject orderEvaluate = jsonObject.optJSONObject("orderEvaluate");
                    	// optString yields an empty string when the key is absent, so a missing
                    	// comment shows as blank text.
                    	commentStr = orderEvaluate.optString("commentStr");
                    	orderId = orderEvaluate.optLong("orderId");
                    	orderNo = orderEvaluate.optString("orderNo");
                    	JSONObject lawyer = orderEvaluate.optJSONObject("lawyer");
                    	JSONObject user = orderEvaluate.optJSONObject("user");
                    	JSONArray commentList = orderEvaluate.optJSONArray("commentList");
                     	lawyerName = lawyer.optString("name");
                    	// Lawyer name, phone and head URL are stored in fields, but setViewData
                    	// does not show them.
                    	lawyerPhone = lawyer.optString("phone","");
                    	headURL = lawyer.optString("headURL");
                    	
                    	// Same mapping as updataView: type 1 sets total, 2 capability, 3 service.
                    	// A later entry of the same type wins, and a missing type keeps the
                    	// field's previous value, which is 0 on the first load.
                    	for(int i = 0; i< commentList.length(); i++){
                    		JSONObject commentTypes= (JSONObject)commentList.get(i);
                    		if(commentTypes.optInt("commentType")==1){
                    			total = commentTypes.optLong("score");
                    		}
                    		if(commentTypes.optInt("commentType")==2){
                    			capability = commentTypes.optLong("score");
                    		}
                    		if(commentTypes.optInt("commentType")==3){
                    			service = commentTypes.optLong("score");
                    		}
                    	}
                    	// Runs in the response callback and pushes the text and the three scores
                    	// into the views.
                    	setViewData();
                    }
                }catch (JSONException e) {
                    // A malformed response is only logged; the views keep their earlier contents.
                    e.printStackTrace();
                }
            }
            // Request failures are ignored, so the screen keeps whatever it already shows.
            @Override
            public void onErrResponse(VolleyError error, String errorCode) {
            }
        };
	}

}
