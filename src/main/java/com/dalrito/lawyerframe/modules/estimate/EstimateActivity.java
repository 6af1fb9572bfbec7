/*
 * Rating screen with three FiveStarsView bars, a dispute toggle and a comment box, which posts a
 * rating for a lawyer. The bars are built at runtime inside layout containers, and each starts at
 * 5 stars. The shared listener and onClick keep the dispute toggle and the stars linked. Selecting
 * dispute sets every bar to 1, and all three bars at 1 keeps dispute selected. Submit posts the
 * three counts, the comment, the dispute flag and ids read from Mysharedperferences; when err.code
 * is 0 it returns RESULT_OK and finishes. When the running package is the lawyer-side one, the
 * bars and the comment are read-only.
 */
package com.dalrito.lawyerframe.modules.estimate;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.Protocol;
import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.modules.estimate.view.FiveStarsView;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.view.title.MyTitle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评分界面
 *
 */
public class EstimateActivity extends BaseActivity implements View.OnClickListener{

	/*标题栏*/
	private MyTitle mTitle;
	/*五个星级评分*/
	private LinearLayout totalStars,capabilityStar,serviceStar;
	/*五个星级评分vies*/
	private FiveStarsView totalStarView,capabilityStarView,serviceStarView;
	/*有争议选择*/
	private ImageView dispute;
	/*评论内容*/
	private EditText comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_estimate);
		setTitleNaviView();
		initViews();
	}

	private void setTitleNaviView() {		
		mTitle=(MyTitle)findViewById(R.id.title);
		mTitle.setTitleName("评价");
		mTitle.setRightButton("提交", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
		mTitle.setBackButton(-1, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				close();				
			}
		});		
	}
	
	private void initViews(){
		totalStars = (LinearLayout) findViewById(R.id.id_total_estimate_star);
		capabilityStar = (LinearLayout) findViewById(R.id.id_capability_estimate_star);
		serviceStar = (LinearLayout) findViewById(R.id.id_service_estimate_star);
		dispute = (ImageView) findViewById(R.id.id_dispute_select);
		dispute.setOnClickListener(this);

		// A single LayoutParams instance is shared by all three bars.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		totalStarView = new FiveStarsView(getApplicationContext());
		totalStarView.setLayoutParams(lp);
		// Clears any children the container already holds, so each container ends up with exactly
		// one bar.
		totalStars.removeAllViews();
		// Starting at 5 means the bars are not all at 1, which matches the initially unselected
		// dispute toggle.
		totalStarView.setStarNum(5);
		totalStars.addView(totalStarView);

		capabilityStarView = new FiveStarsView(getApplicationContext());
		capabilityStarView.setLayoutParams(lp);
		capabilityStar.removeAllViews();
		capabilityStarView.setStarNum(5);
		capabilityStar.addView(capabilityStarView);

		serviceStarView = new FiveStarsView(getApplicationContext());
		serviceStarView.setLayoutParams(lp);
		serviceStar.removeAllViews();
		serviceStarView.setStarNum(5);
		serviceStar.addView(serviceStarView);

		comment = (EditText) findViewById(R.id.comment);

		 //LawyerApp 只能是不能操作
		if("com.dalrito.lawyer".equals(this.getPackageName())){
			// The package-name check turns off tapping and editing, so this screen is view-only in
			// that app.
			totalStarView.setCanTap(false);
			capabilityStarView.setCanTap(false);
			serviceStarView.setCanTap(false);
			comment.setEnabled(false);
		}else{
			totalStarView.setCanTap(true);
			capabilityStarView.setCanTap(true);
			serviceStarView.setCanTap(true);
			comment.setEnabled(true);

		}

		// The listener is attached after the initial setStarNum(5) calls.
		countListener();
	}

	/**
	 * Shared by all three bars: dispute is selected exactly when all three counts equal 1. For
	 * example, 1/1/1 selects it, and 1/2/1 clears it.
	 */
	public FiveStarsView.MyCountListener listener = new FiveStarsView.MyCountListener() {
		@Override
		public void isGoSolve() {
			/*
			* 当评价变为默认值的时候有争议的也要改变*/
			if (totalStarView.getNum_stars()==1&&capabilityStarView.getNum_stars()==1&&serviceStarView.getNum_stars()==1){
				dispute.setSelected(true);
			}else {
				dispute.setSelected(false);
			}
		}
	};

	public void countListener(){
		totalStarView.setCountListener(listener);
		capabilityStarView.setCountListener(listener);
		serviceStarView.setCountListener(listener);
	}
	
	/**
	 * Every bar must be nonzero; a bar at 0 stars blocks the submit with a toast and sends
	 * nothing.
	 */
	private void sendComment(){
		if(totalStarView.getNum_stars() != 0 && capabilityStarView.getNum_stars() != 0
				&& serviceStarView.getNum_stars() != 0){
			Map<String,String> postParam = new HashMap<String,String>();
			// The ids come from shared preferences, not from the intent that started this screen.
			postParam.put("userId", Mysharedperferences.getIinstance().getUserId(getApplicationContext()));
			postParam.put("lawyerId", Mysharedperferences.getIinstance().getLawyerId(getApplicationContext()));
			postParam.put("orderId", Mysharedperferences.getIinstance().getOrderId(getApplicationContext()));
			postParam.put("freeaskId", Mysharedperferences.getIinstance().getFreeAskId(getApplicationContext()));
			// Counts are sent as decimal strings, for example 4 stars becomes "4".
			postParam.put("zhengtiScore",""+totalStarView.getNum_stars());
			postParam.put("zhuanyeScore", ""+capabilityStarView.getNum_stars());
			postParam.put("taiduScore", ""+serviceStarView.getNum_stars());
			// Newlines are removed before trimming, so multi-line text is joined into one line.
			postParam.put("comment",comment.getText().toString().replaceAll("\n", "").trim());
			// Sent as the string "true" or "false" from the toggle's selected state.
			postParam.put("isArgue",""+dispute.isSelected());
			// The wait dialog is hidden in both callbacks below.
			showWaitDialog();
			doRequestString(Protocol.COMMENT_LAWYER, postParam, getSendCommentResult());
		}else{
			showToast("请对三项能力进行评分!");
		}
	}

	private BaseFunctionActivity.RequestResult getSendCommentResult(){
		return new BaseFunctionActivity.RequestResult() {
			
			@Override
			public void onResponse(String json) {
				JSONObject jho;
				try {
					jho = new JSONObject(json);
					JSONObject errorJOJ = jho.optJSONObject("err");
					int code = errorJOJ.optInt("code");
					// A nonzero code leaves the screen open, with the dialog hidden below.
					if(code==0){
						showToast("提交成功！");
						// EstimateDetailActivity reads RESULT_OK for its request code to redraw
						// its bottom bar.
						setResult(RESULT_OK);
						finish();
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}			
				// Runs after finish() too, so the dialog is dismissed on success, on a nonzero
				// code and after a parse failure.
				hideWaitDialog();
			}
			
			@Override
			public void onErrResponse(VolleyError error, String json) {
				hideWaitDialog();
			}
		};
	}
	
	private void close(){
		this.closeActivity(this.getClass().getName());
	}
	/**
	 * Back calls close() and then still passes the key on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			close();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_dispute_select){
				//当有争议已被选中的时候
				if (dispute.isSelected()){
					//当用户选择为有争议且评价为默认值的时候不可以取消选择状态
					if (totalStarView.getNum_stars()==1&&capabilityStarView.getNum_stars()==1&&serviceStarView.getNum_stars()==1){
						// While all bars sit at 1, dispute cannot be cleared; the user must raise
						// a bar first, and the listener then clears it.
						showToast(R.string.star_default);
					}else {
						//当用户选择为有争议且评价不为默认值的时候可以取消选择状态
					dispute.setSelected(false);
					}
				}else {
					//选中有争议并把评价设为默认值
					dispute.setSelected(true);
					// Setting all three bars to 1 is the same state in which the listener keeps
					// dispute selected.
					totalStarView.setStarNum(1);
					capabilityStarView.setStarNum(1);
					serviceStarView.setStarNum(1);
				}
		}
	}

}
