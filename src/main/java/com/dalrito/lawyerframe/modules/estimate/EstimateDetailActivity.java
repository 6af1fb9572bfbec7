/*
 * Shows a paged conversation list for one comment, using userId, lawyerId and commentId from the
 * intent extras, plus a bottom bar with a close button. getCommentDetail requests the current page
 * with size 20. Its parser builds Conversation objects and, in the user app outside a user chat,
 * drops picture messages. It then posts REFRESH or LOADMORE to mHandler, and both redraw the bar.
 * The close button fetches ORDEREVALUATE, stores the reply through OrderEvaluateDataManage and
 * opens UserEstimateViewActivity.
 */
package com.dalrito.lawyerframe.modules.estimate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.Protocol;
import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.modules.estimate.adapter.EstimateDetailAdapter;
import com.dalrito.lawyerframe.modules.message.entity.Conversation;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.view.pullview.IPullView;
import com.dalrito.lawyerframe.view.pullview.OnLoadMoreListener;
import com.dalrito.lawyerframe.view.pullview.OnRefreshListener;
import com.dalrito.lawyerframe.view.pullview.PullListView;
import com.dalrito.lawyerframe.view.title.MyTitle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价详情
 *
 */
public class EstimateDetailActivity extends BaseActivity {
	/*查看评论详情返回*/
	private static final int FROM_ESTIMATE_DETAIL = 1001;
	/*立即评价*/
	private TextView estimateBtn;
	/*关闭评论*/
	private TextView id_estimate_close;
	/*提示信息*/
	private TextView id_info_text;

	private RelativeLayout estimate_layout;


	private MyTitle title;
	private PullListView mListView;
	private EstimateDetailAdapter mAdapter;
	private ArrayList<Conversation> mData = new ArrayList<Conversation>();
	
	/**
	 * Message codes handled by mHandler: REFRESH builds a new adapter, and LOADMORE notifies the
	 * existing one.
	 */
	private static final int REFRESH = 0;
	private static final int LOADMORE = 1;
	private String userId;
	private String lawyerId;
	private String commentId;
	/**
	 * page is the next page to request; it starts at 1 and moves on only after a non-empty page.
	 */
	private int page = 1,size = 20;
	private boolean hasMore,isUserChat;
	/*课判断是那个应用*/
	private boolean isUserApp;
	private boolean isClosed = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_estimate_detail);
		String name = this.getPackageName();
		// isUserApp defaults to false, so only the user-side package name turns it on.
		if (name.equals("com.dalrito.dalrito")){
			this.isUserApp = true;
		}
		if (name.equals("com.dalrito.lawyer")){
			this.isUserApp = false;
		}
		initView();
		initData();
		// Called before any data arrives, so the bar is already in its closed state when the list
		// is empty.
		updateEstimateView();
	}
	
	/**
	 * Created on the thread running the activity, so list updates run there.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case REFRESH:
				// Rebuilt on refresh because the parser replaces mData with a new list object,
				// which an old adapter would not hold.
				mAdapter = new EstimateDetailAdapter(getApplicationContext(), mData,EstimateDetailActivity.this,isUserChat);
				mListView.setAdapter(mAdapter);
				updateEstimateView();
				break;
			case LOADMORE:
				// Load-more appends to the same mData object the adapter was built with, so a
				// notify is enough.
				mAdapter.notifyDataSetChanged();
				updateEstimateView();
				break;
			}
		}
	};

	/**
	 * Always shows the close button and hides the estimate button; only the label depends on
	 * isUserChat.
	 */
	private void updateEstimateView(){
		if(isUserChat){
			id_info_text.setText("您的问题已关闭");
		}else{
			id_info_text.setText("问题已关闭");
		}
		estimate_layout.setVisibility(View.VISIBLE);
		id_estimate_close.setVisibility(View.VISIBLE);
		estimateBtn.setVisibility(View.GONE);
	}
	
	private void initView(){
		estimateBtn = (TextView)findViewById(R.id.id_estimate_btn);
		id_estimate_close = (TextView)findViewById(R.id.id_estimate_close);
		id_info_text = (TextView)findViewById(R.id.id_info_text);
		estimate_layout = (RelativeLayout)findViewById(R.id.estimate_layout);

		mListView = (PullListView)this.findViewById(R.id.list);
		mListView.setEnableOverScroll(true);
		mListView.setLoadMode(IPullView.LoadMode.PULL_TO_LOAD);
		mListView.setHeaderLabelVisibility(View.GONE);
		mListView.setLastRefreshTime(MyUtils.getYesterdayDate(getString(R.string.pull_view_date_format)));
		setTitleNaviView();
		setListener();
	}
	
	private void setTitleNaviView() {		
		title=(MyTitle)findViewById(R.id.title);
		title.setTitleName("用户评价");
		title.setBackButton(-1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity(EstimateDetailActivity.this.getClass().getName());
			}
		});	
	}

	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// With no extras the ids stay null and no first request is made.
		if(bundle!=null){
			userId = (String)bundle.get("userId");
			lawyerId = (String)bundle.get("lawyerId");
			commentId = (String)bundle.get("commentId");
			getCommentDetail(true);
		}
	}

	private void setListener() {
		estimateBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(EstimateDetailActivity.this, EstimateActivity.class);
				startActivityForResult(mIntent,FROM_ESTIMATE_DETAIL);
			}
		});
		/*
		* 关闭评论*/
		id_estimate_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestOrderEvaluate();
			}
		});
		mListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
			
		});
		
		mListView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadMore();
			}
		});

	}

	/*评价历史*/
	private void requestOrderEvaluate() {
		// This userId comes from shared preferences, unlike the field set from the intent.
		String userId = Mysharedperferences.getIinstance().getUserId(getApplicationContext());	
		// The ids are appended to the query string without encoding.
		String ORDER_EVALUATE = Protocol.ORDEREVALUATE+"?commentId="+commentId + "&userId="+userId;
		showWaitDialog();
		doRequestJson(ORDER_EVALUATE, new BaseFunctionActivity.RequestResult() {
			@Override
			public void onResponse(String json) {
				OrderEvaluateDataManage.getInstance().saveData(getApplicationContext(), json);
				Intent mintent = new Intent();
				mintent.setClass(EstimateDetailActivity.this, UserEstimateViewActivity.class);
				EstimateDetailActivity.this.startActivity(mintent);
				hideWaitDialog();
				
			}

			@Override
			public void onErrResponse(VolleyError error, String json) {
				hideWaitDialog();
			}
		});

	}

	private void refresh(){
		// Refresh restarts at page 1; the parser then replaces mData.
		page = 1;
		getCommentDetail(true);
	}
	
	private void loadMore(){
		getCommentDetail(false);
	}
	
	private void getCommentDetail(boolean isRefresh){
		
		String COMMENT_DETAIL = Protocol.COMMENT_DETAIL+"?userId="+userId+
				"&lawyerId="+lawyerId
				+ "&commentId="+commentId
				+ "&page="+page
				+ "&size="+size;
		
		// Each call gets its own result handler carrying isRefresh.
		this.doRequestString(COMMENT_DETAIL, getCommentDetailResult(isRefresh));
	}
	
	private BaseFunctionActivity.RequestResult getCommentDetailResult(final boolean isRefresh){
		return new BaseFunctionActivity.RequestResult() {
			
			@Override
			public void onResponse(String json) {
				// Stops both indicators before parsing, so they stop even when the code is nonzero
				// or parsing fails.
				mListView.refreshCompleted();
				mListView.loadMoreCompleted(true);
				try {
					JSONObject jho = new JSONObject(json);
					JSONObject  err = jho.optJSONObject("err");
					int code = err.optInt("code");
					if(code == 0){
						isClosed = jho.optBoolean("isClosed");										
						isUserChat = jho.optBoolean("isUserChat");
						hasMore = jho.optBoolean("hasMore");
						JSONArray converList= jho.optJSONArray("conversationList");
						ArrayList<Conversation> list = new ArrayList<Conversation>();
						for(int i=0;i<converList.length();i++){
							Conversation conversation = new Conversation();
							JSONObject each = (JSONObject)converList.get(i);
							conversation.setContent(each.optString("content"));
							conversation.setConversationId(each.optLong("conversationId"));
							conversation.setFrom(each.optInt("from"));
							conversation.setUserId(each.optLong("userId"));
							conversation.setName(each.optString("name"));
							conversation.setHeadURL(each.optString("headURL"));
							conversation.setIsPicture(each.optBoolean("isPicture"));
							conversation.setTime(each.optString("time"));
							list.add(conversation);
						}

						// Filtering happens before the size check, so a page of only filtered
						// pictures counts as empty.
						deleteNoUserImage(list);  /*隐藏图片消息*/
						if(list.size()>0){
							// For example, a refresh returns 20 items, page becomes 2, and the
							// next loadMore requests page 2 and appends.
							if(isRefresh){
								mData.clear();
								mData = list;
								mHandler.sendEmptyMessage(REFRESH);
							}else{
								mData.addAll(list);
								mHandler.sendEmptyMessage(LOADMORE);
							}
							// An empty page leaves page unchanged, so the next load-more asks for
							// the same page again.
							page++;											
						}

						// Replaces the earlier loadMoreCompleted(true) with the server's hasMore
						// flag.
						mListView.loadMoreCompleted(hasMore);
							
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
			
			@Override
			public void onErrResponse(VolleyError error, String json) {
				// On a network error, load-more stays enabled so the same page can be requested
				// again.
				mListView.refreshCompleted();
				mListView.loadMoreCompleted(true);
			}
		};
	}

	/*用户端查看非用户聊天时去掉图片消息*/
	private void deleteNoUserImage(ArrayList<Conversation> list){
		// For example, in the user app with isUserChat false, a page of 3 messages with 1 picture
		// keeps 2.
		if(isUserApp && !isUserChat){
			ArrayList<Conversation> deleteList =  new ArrayList<Conversation>();
			for (Conversation conversation : list){
				if(conversation.isPicture()){
					deleteList.add(conversation);
				}
			}
			// Collects first and removes afterwards, so the list is not changed while the for-each
			// loop runs over it.
			list.removeAll(deleteList);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		// Only RESULT_OK for request FROM_ESTIMATE_DETAIL redraws the bar. EstimateActivity
		// sets RESULT_OK only after a successful submit.
		switch(resultCode){
		case RESULT_OK:
			if(requestCode == FROM_ESTIMATE_DETAIL){
				updateEstimateView();
			}
			break;
		default:
				break;
		}
		// The superclass still gets every result after the switch.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
