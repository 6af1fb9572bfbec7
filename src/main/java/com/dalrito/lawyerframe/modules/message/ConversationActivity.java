/*
 * Shows one chat between a user and a lawyer. It loads the message list from the server, polls for
 * newer messages every five seconds while resumed, loads older pages on pull-down, sends text or
 * picture messages, and switches between the input bar and the evaluation bar according to the
 * order status. The same screen serves two apps, and the package name decides which endpoints and
 * id parameter names are used. Every list request goes through getConversationList, and its answer
 * lands in onConversationRequestResult, which merges messages into mData, updates the newest and
 * oldest conversation ids and the status, then posts to mHandler to redraw. onCreate must run its
 * steps in order because later steps use views and intent data set up by earlier ones.
 */
package com.dalrito.lawyerframe.modules.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.Protocol;
import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.modules.estimate.EstimateActivity;
import com.dalrito.lawyerframe.modules.estimate.LawyerViewEstimateActivity;
import com.dalrito.lawyerframe.modules.estimate.OrderEvaluateDataManage;
import com.dalrito.lawyerframe.modules.estimate.UserEstimateViewActivity;
import com.dalrito.lawyerframe.modules.message.adapter.AdapterConversationList;
import com.dalrito.lawyerframe.modules.message.entity.Conversation;
import com.dalrito.lawyerframe.modules.message.entity.Freeask;
import com.dalrito.lawyerframe.modules.message.entity.Order;
import com.dalrito.lawyerframe.modules.message.view.MyResizeListenerLayout;
import com.dalrito.lawyerframe.modules.question.QuestionDetailActivity;
import com.dalrito.lawyerframe.mydialog.dialog.ComfirDialog;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.utils.imagepicker.ImagePicker;
import com.dalrito.lawyerframe.view.pullview.OnRefreshListener;
import com.dalrito.lawyerframe.view.pullview.PullListView;
import com.dalrito.lawyerframe.view.title.MyTitle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationActivity extends BaseActivity implements View.OnClickListener{
	private MyResizeListenerLayout main;
	private PullListView mListView;
	
	/**
	 * Messages, oldest first. After the first refresh the list is handed to the adapter, and later
	 * merges are shown by notifying the adapter through mHandler.
	 */
	private List<Conversation> mData;
	private AdapterConversationList mAdapter;
	private Button send, image;
	private EditText inputField;//输入框
	private String[] ImgList = {"http://ww4.sinaimg.cn/bmiddle/62ca611cgw1erfpzsvkzlj20c80bzdha.jpg","http://ww2.sinaimg.cn/bmiddle/62ca611cgw1erfpzsu7ckj20c80c8glw.jpg","http://ww4.sinaimg.cn/bmiddle/62ca611cgw1erfpzt87rbj20c80c8aap.jpg"};//图片数组
	private String myHeader="http://ww4.sinaimg.cn/bmiddle/62ca611cgw1erfpzsvkzlj20c80bzdha.jpg";//我的头像
	
	private String chatId;
	private String userId;
	
	private TextView estimateBtn;
	private TextView id_estimate_view;
	private TextView id_info_text;
	private TextView tv_free_content;
	private RelativeLayout comment_submit_layout;
	private RelativeLayout estimate_layout;
	
	// 记录 当前是否为用户端
	private boolean isUserApp;
	// 保存 当前聊天状态
	private String chatStatus = "";
	/**
	 * Status in force when the last list request was sent. updateEditField compares it with
	 * chatStatus to notice an open order ("1") becoming closed ("2" or "3").
	 */
	private String preChatStatus = "";
	
	// 聊天别人的姓名
	private String titleString = "对话";
	private String picFileAbsPath;// 选中图片的绝对路径
	
	private TextView tv_check_qustion;
	private ViewGroup go_to_freeask_layout;
	
	/** 轮询新消息的间隔 **/
	private static final int QUERY_TIME = 5 * 1000;
	
	/** 表示从 刷新状态 **/
	private static final int STATE_REFRESH = 0;
	
	/** 表示从 加载更多历史记录 状态 **/
	private static final int STATE_MORE_HISTORY = 1;
	
	/** 表示从 加载更多最新记录 状态 **/
	private static final int STATE_MORE_NEW = 2;
	private String packageName="";
	/**
	 * The first load sends this 0 with direction 0 and refresh set, so its answer replaces the
	 * list.
	 */
	private long conversationId = 0;
	/**
	 * Page size sent with every list request.
	 */
	private int size = 20;
	/**
	 * Set from each successful answer: 2 shows the free-question banner and 1 hides it.
	 */
	private int fromType;
	/**
	 * 0 for an older page and 1 for newer messages. The pull and poll paths set it just before a
	 * request, while each answer uses the value captured for its own request.
	 */
	private int direction;
	/**
	 * Id of the free question shown in the banner, passed on when its check link is tapped.
	 */
	private long freeaskId;
	/**
	 * Free question and order from the last answer that carried them. Each is replaced only when
	 * an answer contains it, so the defaults stay until then.
	 */
	private Freeask freeask = new Freeask();
	private Order order = new Order();
	/**
	 * Conversation id of the last message in mData. Polls ask for messages after it, and the
	 * newer-direction merge drops ids at or below it.
	 */
	private long getNewConversationId;
	/**
	 * Conversation id of the first message in mData, sent with direction 0 when the user pulls for
	 * history.
	 */
	private long getOldConversationId;
	private int isPic;
	private boolean isFromPay;
	/**
	 * Created in onResume and cancelled in onPause, so polling runs only while the screen is
	 * resumed.
	 */
	private Timer timer ;
	private MyTimerTask timerTask ;
	
	/** 消息间隔的最长时间 超过的话 就会显示时间 **/
	public static final int SHOW_TIME_INTERVAL = 5 * 60 * 1000;
	
	/**
	 * The check link on the free-question banner opens that question's detail screen.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_check_qustion) {
			getFreeAskDetail(freeaskId, userId);
		}
	}
	

	/**
	 * Order matters. The intent supplies the title text. setTitleNaviView creates the title and
	 * the banner layout that updateEditField and the first answer touch. initViews must run before
	 * initData sends the first request, whose answer uses the list and layouts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation);
		getDataFromIntent();
		setTitleNaviView();
		initViews();
		initData();
		setListener();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops polling while the screen is paused, and ends the timer's thread. The next onResume
		// schedules a fresh task on a fresh timer.
		timerTask.cancel();
		timer.cancel();
	}
	
	/**
	 * A cancelled Timer cannot take new tasks, so each resume builds a new one. The first poll
	 * runs QUERY_TIME (5000 ms) after resume, then every 5000 ms.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		timerTask = new MyTimerTask();
		timer = new Timer();
		timer.schedule(timerTask,QUERY_TIME,QUERY_TIME);
	}

	/**
	 * Runs on the Timer's own thread, so getConversationList can be entered from that thread and
	 * the main thread. Each tick asks for messages after getNewConversationId with direction 1,
	 * without refresh, taking the full-list path.
	 */
	class MyTimerTask extends TimerTask{

		@Override
		public void run() {
			direction = 1;
			getConversationList(userId, chatId, getNewConversationId, size, direction, false,true,false);
		}
		
	}

	/**
	 * Looks up the list, input and evaluation views. It hides the pull list's header label and
	 * clears its last refresh time.
	 */
	private void initViews() {
		main = (MyResizeListenerLayout) this.findViewById(R.id.main);
		mListView = (PullListView) this.findViewById(R.id.list);
		mListView.setHeaderLabelVisibility(View.GONE);
		mListView.setLastRefreshTime(null);
		
		send = (Button) this.findViewById(R.id.send);
		image = (Button) this.findViewById(R.id.image);
		estimateBtn = (TextView) this.findViewById(R.id.id_estimate_btn);
		id_estimate_view = (TextView) this.findViewById(R.id.id_estimate_view);
		id_info_text = (TextView) this.findViewById(R.id.id_info_text);
		
		tv_free_content = (TextView) this.findViewById(R.id.tv_free_content);
		tv_check_qustion = (TextView) this.findViewById(R.id.tv_check_qustion);
		tv_check_qustion.setOnClickListener(this);
		inputField = (EditText) this.findViewById(R.id.input);
		
		comment_submit_layout= (RelativeLayout) findViewById(R.id.comment_submit_layout);
		estimate_layout = (RelativeLayout) findViewById(R.id.estimate_layout);

	}

			/**
			 * Puts all parameters in the query string. The user app sends the id as userId, and
			 * the lawyer app sends it as lawyerId to its own endpoint. The parameters shadow the
			 * fields of the same names, so the caller's direction is the one sent and the one
			 * handed to the answer. Example: a poll with newest id 58 sends conversationId=58,
			 * direction=1, size=20.
			 */
			private synchronized void getConversationList(String userId,String chatId,long conversationId,int size,int direction,final boolean refresh,final boolean isBackGroundThread,final boolean isGetOrderStatus) {
		String func;
		if(isUserApp) {
			func = Protocol.CONVERSATION_LIST + "?chatId=" + chatId + "&size=" + size + "&userId=" + userId+"&conversationId="+conversationId+"&direction="+direction;
		}else{
			func = Protocol.CONVERSATION_LIST_LAWYER + "?chatId=" + chatId + "&size=" + size + "&lawyerId=" + userId+"&conversationId="+conversationId+"&direction="+direction;
		}
		// Remembers the status before this request. An empty status is not copied, so
		// preChatStatus keeps its last non-empty value.
		if(!chatStatus.equals("")){
			preChatStatus = chatStatus;
		}
		doRequestJson(func, getConversationRequestResult(refresh,isGetOrderStatus,direction));
	}
	
	/**
	 * @param userId 用户id 
	 * @param chatId 对话id
	 * @param content 对话内容
	 * @param isPic 0否 1是
	 */
	private void sendConversation(String userId,String chatId,String content,final int isPic){
		String func = "";
		Map<String, String> postParam = new HashMap<>();
		// The two apps differ only in endpoint and in the key for the sender id. Content is left
		// out for pictures, which pass null.
		if(isUserApp) {
			func = Protocol.CONVERSATION_SEND;
			postParam.put("userId", ""+userId);
			postParam.put("chatId", ""+chatId);
			if(content!=null){
				postParam.put("content", content);
			}
		}else{
			func = Protocol.CONVERSATION_SEND_LAWYER;
			postParam.put("lawyerId", "" + userId);
			postParam.put("chatId", ""+chatId);
			if(content!=null){
				postParam.put("content", content);
			}
		}
		showWaitDialog();
		// Only 0 and 1 lead to a request: 0 posts the fields as a form, and 1 uploads the picture.
		if(isPic==0){
			doRequestString(func,postParam,getSendConversationResult());
		}
		
		if(isPic==1){
			// The picture comes from picFileAbsPath, which onImageSelected sets just before
			// calling here. It goes in the part named "picture", with the other fields alongside.
			File file = new File(picFileAbsPath);
			String filePartName = "picture";
			doMultipartRequest(func,filePartName,file,postParam,getSendConversationResult());
		}

	}
	
	/**
	 * Reads err.code. A code of 0 means the message was accepted, and the sent message is returned
	 * under "conversation".
	 */
	private void onSendConversationResult(String response) {
		hideWaitDialog();
		JSONObject myJsonObject;
		try {
			myJsonObject = new JSONObject(response);
			JSONObject errorJOJ = myJsonObject.optJSONObject("err");
			int code = errorJOJ.optInt("code");
			if(code==0){
				// 发送成功
				JSONObject converJOJ = myJsonObject.optJSONObject("conversation");
				Conversation myConversation = new Conversation();
				myConversation.setConversationId(converJOJ.optLong("conversationId"));
				myConversation.setFrom(converJOJ.optInt("from"));
				myConversation.setUserId(converJOJ.optLong("userId"));
				myConversation.setName(converJOJ.optString("name"));
				myConversation.setHeadURL(converJOJ.optString("headURL"));
				myConversation.setContent(converJOJ.optString("content"));
				myConversation.setIsPicture(converJOJ.optBoolean("isPicture"));
				myConversation.setTime(converJOJ.optString("time"));
				
				if(myConversation!=null){
					// The sent message is appended at once and becomes the newest id. A
					// newer-direction request then fetches anything the other side wrote
					// meanwhile. Since getNewConversationId already equals this id, the merge
					// filter drops it if it comes back. Example: sent id 60, answer 60 and 61
					// keeps only 61.
					mData.add(myConversation);
					mHandler.sendEmptyMessage(STATE_MORE_NEW);
					getNewConversationId = myConversation.getConversationId();
					direction = 1;
					getConversationList(userId, chatId, getNewConversationId, size, direction, false,true,false);
				}
				inputField.setText(""); // 清除掉内容
				scrollListToBottom();
				
			}else{
				// On a server error the typed text stays in the field and the list is only
				// scrolled.
				scrollListToBottom();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shared callback for both the form and the picture send.
	 */
	private BaseFunctionActivity.RequestResult getSendConversationResult() {
		return new BaseFunctionActivity.RequestResult() {
			@Override
			public void onResponse(String response) {
				onSendConversationResult(response);
			}

			@Override
			public void onErrResponse(VolleyError error, String json) {
				// A failed request with no body just closes the wait dialog and scrolls. A body is
				// parsed like a normal answer, so its err code decides.
				if(MyUtils.isEmpty(json)) {
					hideWaitDialog();
					scrollListToBottom();
				} else {
					onSendConversationResult(json);
				}
			}
		};
	}

	/**
	 * Hides the keyboard attached to the input field's window.
	 */
	private void closeSoftInput() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputField.getWindowToken(),0); // 隐藏键盘
	}
	
	/**
	 * InputMethodManager.isActive() without a view reports whether any view is active for input,
	 * not only this field.
	 */
	private boolean isInputMethodOpen() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		return imm.isActive();
	}
	
	/**
	 * The answer is handled with the direction of its own request: a poll may change the field
	 * while a history load is still under way.
	 */
	private BaseFunctionActivity.RequestResult getConversationRequestResult(final boolean refresh,final boolean isGetOrderStatus,final int direction) {
		return new BaseFunctionActivity.RequestResult() {
			@Override
			public void onResponse(String response) {
				onConversationRequestResult(response,refresh,isGetOrderStatus,direction);
			}

			@Override
			public void onErrResponse(VolleyError error, String json) {
				// With no body there is nothing to merge, but the pull indicators are still ended
				// so the list leaves its loading state.
				if(MyUtils.isEmpty(json)) {
					hideWaitDialog();
					mListView.refreshCompleted();
					mListView.loadMoreCompleted(true);
				} else {
					onConversationRequestResult(json,refresh,isGetOrderStatus,direction);
				}
			}
		};
	}
	
	/**
	 * Handles every list answer. The dialog and both pull indicators are ended first, so they
	 * close even when parsing fails. With isGetOrderStatus, only the order is read and the list is
	 * left alone. Otherwise refresh replaces the list; without refresh, direction 0 prepends an
	 * older page and direction 1 appends newer messages.
	 */
	public void onConversationRequestResult(String response,boolean refresh, boolean isGetOrderStatus, int direction) {
		hideWaitDialog();
		mListView.refreshCompleted();
		mListView.loadMoreCompleted(true);
		JSONObject myJsonObject;
		try {
			Gson gson = new Gson();
			myJsonObject = new JSONObject(response);
			JSONObject errorJOJ = myJsonObject.optJSONObject("err");
			int code = errorJOJ.optInt("code");
			String msg = errorJOJ.getString("msg");
			if(code==0){
				//聊天信息
				fromType = myJsonObject.optInt("fromType");
				// fromType is read on every success. Values other than 1 and 2 leave the banner as
				// it was.
				if(fromType==2){
					go_to_freeask_layout.setVisibility(View.VISIBLE);
					JSONObject freeaskJOJ = myJsonObject.optJSONObject("freeask");
					freeaskId = freeaskJOJ.optLong("freeaskId");
					String free_content = freeaskJOJ.optString("content");
					tv_free_content.setText(free_content);
				}else if(fromType==1){
					go_to_freeask_layout.setVisibility(View.GONE);
				}
				// This path, used after the lawyer finishes the service, needs only the new
				// status. With no order in the answer, nothing changes.
				if(isGetOrderStatus){ // 只获取当前聊天的状态
					JSONObject orderJOJ = myJsonObject.optJSONObject("order");
					Order tempOrder = new Order();
					if(orderJOJ!=null){
						tempOrder.setOrderId(orderJOJ.optLong("orderId"));
						tempOrder.setStatus(orderJOJ.optInt("status"));
						order = tempOrder;
						Mysharedperferences.getIinstance().setOrderId(getApplicationContext(), ""+order.getOrderId());
						chatStatus = ""+order.getStatus();
						updateEditField();
					}
				}else{
					JSONObject freeaskJOJ = myJsonObject.optJSONObject("freeask");
					JSONObject orderJOJ = myJsonObject.optJSONObject("order");
					String chatList = myJsonObject.getString("conversationList");
					// Gson builds the message list from the conversationList string.
					List<Conversation> data = gson.fromJson(chatList, new TypeToken<List<Conversation>>(){}.getType());
					Freeask tempFreeask = new Freeask();
					Order tempOrder = new Order();
					// A missing freeask or order keeps the previous object, so the snapshot saved
					// below still carries the last known values.
					if(freeaskJOJ!=null){
						tempFreeask.setContent(freeaskJOJ.optString("content"));
						tempFreeask.setFreeaskId(freeaskJOJ.optLong("freeaskId"));
						tempFreeask.setStatus(freeaskJOJ.optInt("status"));
						freeask = tempFreeask;
						Mysharedperferences.getIinstance().setFreeAskId(getApplicationContext(), ""+freeask.getFreeaskId());
					}
					if(orderJOJ!=null){
						tempOrder.setOrderId(orderJOJ.optLong("orderId"));
						tempOrder.setStatus(orderJOJ.optInt("status"));
						order = tempOrder;
						Mysharedperferences.getIinstance().setOrderId(getApplicationContext(), ""+order.getOrderId());
					}
					
					// refresh takes precedence over direction. The list is replaced and the
					// handler rebuilds the adapter.
					if (refresh) {
						if(mData!=null){
							mData.clear();
						}
						mData.addAll(data);
						mHandler.sendEmptyMessage(STATE_REFRESH);
					} else {
						// An older page goes in front, and its size is kept so the handler can
						// keep the previously first message in view. Example: 20 older messages
						// make the old first message index 20, which becomes the selection.
						if(direction==0){
							mData.addAll(0,data);
							position_on_load_history = data.size();
							mHandler.sendEmptyMessage(STATE_MORE_HISTORY);
						}
						// Example: with newest id 58, an answer of 57, 58, 59 is cut to 59, which
						// is appended, and 59 becomes the newest id. An answer cut to nothing
						// causes no redraw.
						if(direction==1){
							// 轮询和发送的回答可能交错，已经显示的消息不再加一次
							for (Iterator<Conversation> it = data.iterator(); it.hasNext(); ) {
								if (it.next().getConversationId() <= getNewConversationId) it.remove();
							}
						}
						if(direction==1&&data.size()>0){
							mData.addAll(data);
							mHandler.sendEmptyMessage(STATE_MORE_NEW);
						}
					}
					// 保存 最大最小 conversationId
					if(mData.size()>0){
						// The ends of mData give the newest and oldest ids, which relies on mData
						// being in ascending id order. An empty list leaves both ids as they were.
						getNewConversationId = mData.get(mData.size()-1).getConversationId();
						getOldConversationId = mData.get(0).getConversationId();
					}
					
					// 保存当前 订单状态
					Mysharedperferences.getIinstance().setOrderId(getApplicationContext(), "" + order.getOrderId());
					// chatStatus is compared as a string. updateEditField then switches the bars
					// and may show the closing toast.
					chatStatus = ""+order.getStatus();
					updateEditField();
					// A JSON snapshot of the list, free question and order is saved after each
					// full answer, in the shape EntityList2Json writes.
					MessageDataManager.getInstance().setConversationListData(getApplicationContext(), EntityList2Json(mData,freeask,order));
				}
			}else{
				// 请求失败时提示错误信息，从支付页进入时关闭对应的Activity
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
				// Leaving after a failed load from the payment flow goes through close, which
				// takes its payment-flow branch.
				if(isFromPay == true){
					close();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 前往QuestionDetailActivity界面 传入参数
	 * freeaskId 问题id
	 * userid 作为lawyerId传入
	 */
	private void getFreeAskDetail(long freeaskId,String userId) {
		Intent intent = new Intent(this, QuestionDetailActivity.class);
		intent.putExtra("lawyerId", userId);
		intent.putExtra("freeaskId", freeaskId);
		intent.putExtra("isFreeAsk", true);
		startActivity(intent);
	}
		
	/**
	 * Reads the payment-flow flag and the optional name. An empty or missing name keeps the
	 * default title text.
	 */
	private void getDataFromIntent() {
		Intent myIntent = getIntent();
		isFromPay = myIntent.getBooleanExtra("isFromPay", false);
		String name = myIntent.getStringExtra("name");
		if (name != null && !name.equals("")) {
			titleString = name;
		}
	}
	
	/**
	 * Chooses the role from the package name, then reads the matching user or lawyer id from
	 * preferences.
	 */
	private void initData() {
		// packageName = com.dalrito.lawyer(律师);com.dalrito.dalrito(用户)
		packageName = getPackageName();
		if(packageName.equals("com.dalrito.dalrito")){
			userId = Mysharedperferences.getIinstance().getUserId(getApplicationContext());// 用户id
			isUserApp = true;
		}
		if(packageName.equals("com.dalrito.lawyer")){
			userId = Mysharedperferences.getIinstance().getLawyerId(getApplicationContext());
			isUserApp = false;
		}
		// Chat id and last stored status come from preferences, so the bars are set before the
		// server answers.
		chatId = Mysharedperferences.getIinstance().getChatId(getApplicationContext());
		chatStatus = Mysharedperferences.getIinstance().getChatStatus(getApplicationContext());
		updateEditField();//根据chatStatus,当对话关闭时隐藏编辑框并显示评价按钮
		if(mData==null){
			mData = new ArrayList<Conversation>();
		}
		showWaitDialog();
		// First load sends the field conversationId 0 and the field direction, still 0 here.
		// refresh is true, so the answer replaces the list and builds the adapter.
		getConversationList(userId, chatId, conversationId, size, direction, true,false,false);
	}
	
	/**
	 * Shows the closing toast only on the change from "1" to "2" or "3". Status "1" shows the
	 * input bar; "2" and "3" hide it and show the evaluation bar. In the user app that bar offers
	 * the evaluate button on "2" and the view link on "3". In the lawyer app it hides the title's
	 * right button and sets an info text. Any other value, such as an empty status, leaves the
	 * views untouched.
	 */
	private void updateEditField() {
		if(preChatStatus.equals("1")&&(chatStatus.equals("2")||chatStatus.equals("3"))){
			showToast("订单已关闭！");
		}
		if(isUserApp){ // 用户端打开
			if(chatStatus.equals("2")){ // 订单关闭----待评论
				comment_submit_layout.setVisibility(View.GONE);
				estimate_layout.setVisibility(View.VISIBLE);
				estimateBtn.setVisibility(View.VISIBLE);
				estimateBtn.setTextColor(getResources().getColor(R.color.c_fcaa02));
				id_estimate_view.setVisibility(View.GONE);
			}else if(chatStatus.equals("1")){ // 订单开启
				comment_submit_layout.setVisibility(View.VISIBLE);
				estimate_layout.setVisibility(View.GONE);
			}else if(chatStatus.equals("3")){ // 订单关闭---已评论
				comment_submit_layout.setVisibility(View.GONE);
				estimate_layout.setVisibility(View.VISIBLE);
				estimateBtn.setVisibility(View.GONE);
				id_estimate_view.setVisibility(View.VISIBLE);
			}
		}if(!isUserApp){ // 律师端打开
			if(chatStatus.equals("2")){ // 订单关闭
				comment_submit_layout.setVisibility(View.GONE);
				estimate_layout.setVisibility(View.VISIBLE);
				estimateBtn.setVisibility(View.GONE);
				id_estimate_view.setVisibility(View.GONE);
				title.setRightButtonVisible(false);
				id_info_text.setText("您的问题已关闭,请等待评价");
			}else if(chatStatus.equals("1")){ // 订单开启
				comment_submit_layout.setVisibility(View.VISIBLE);
				estimate_layout.setVisibility(View.GONE);
			}else if(chatStatus.equals("3")){ // 订单关闭
				comment_submit_layout.setVisibility(View.GONE);
				estimate_layout.setVisibility(View.VISIBLE);
				estimateBtn.setVisibility(View.GONE);
				id_estimate_view.setVisibility(View.VISIBLE);
				title.setRightButtonVisible(false);
				id_info_text.setText("您的问题已关闭");
			}
		}
	}
	
	/**
	 * Created in setTitleNaviView. The lawyer branch of updateEditField uses it, so it must exist
	 * before initData runs.
	 */
	private MyTitle title;
	/**
	 * The title text prefers the userName extra, then the name from getDataFromIntent, then the
	 * default.
	 */
	private void setTitleNaviView() {
		title = (MyTitle) findViewById(R.id.title);
		String userName = getIntent().getStringExtra("userName");
		if (!TextUtils.isEmpty(userName)) {
			title.setTitleName(userName);
		} else {
			title.setTitleName(titleString);
		}
		title.setBackButton(-1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		// The free-question banner starts hidden; list answers with fromType 2 show it.
		go_to_freeask_layout = (ViewGroup) findViewById(R.id.go_to_freeask_layout);
		go_to_freeask_layout.setVisibility(View.GONE);
		// Only the lawyer app gets the complete-service button.
		if("com.dalrito.lawyer".equals(getPackageName())) {
			title.setRightButton(getString(R.string.consultation_complate), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Polling is stopped while the confirm dialog is open, and the cancel choice
					// restarts it through onResume.
					onPause();
					String content = "确认完成本次服务";
					ComfirDialog dialog = new ComfirDialog(ConversationActivity.this, content, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							hideDialog();
							onResume();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							showWaitDialog();
							requestComplate();
						}
					});
					showDialog(dialog);
				}
			});
		}
	}
	
	/**
	 * Tells the server the lawyer finished this chat, using the lawyer id from preferences. On
	 * failure only the dialog closes.
	 */
	private void requestComplate() {
		String lawyerId = Mysharedperferences.getIinstance().getLawyerId(ConversationActivity.this);
		String func = Protocol.FINISHCONVERSATION+"?chatId="+chatId+"&lawyerId="+lawyerId;
		showWaitDialog();
		doRequestJson(func, new BaseFunctionActivity.RequestResult() {
			@Override
			public void onResponse(String response) {
				hideWaitDialog();
				// isGetOrderStatus is true, so refresh, id 0 and direction 0 have no effect. Only
				// the order status is reread and the bars updated.
				getConversationList(userId, chatId, 0, size, 0, true,false,true);// 完成服务后----重新获取订单状态，隐藏编辑框
			}

			@Override
			public void onErrResponse(VolleyError error, String json) {
				hideWaitDialog();
			}
		});
	}
	

	/**
	 * Back runs close first and then the default key handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			close();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * From the payment flow, closeActivityExcept is given the home activity's class name.
	 * Otherwise RESULT_OK is set for the caller and this class is closed by name.
	 */
	private void close() {
		if(isFromPay){
			closeActivityExcept("com.dalrito.dalrito.home.MainActivity");
		}else{
			setResult(RESULT_OK);
			closeActivity(this.getClass().getName());
		}
	}
	
	/**
	 * Waits 100 ms so the scroll happens after pending list changes. Nothing happens before an
	 * adapter exists or when it is empty.
	 */
	private void scrollListToBottom() {
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mAdapter!=null&&mAdapter.getCount()>0){
					mListView.setSelection(mAdapter.getCount());
				}
			}
		}, 100);
	}
	
	private void setListener() {
		// Opening the keyboard shrinks the layout, so the list is moved to the bottom to keep the
		// latest message visible.
		main.setOnSoftKeyboardListener(new MyResizeListenerLayout.OnSoftKeyboardListener() {
			@Override
			public void onSoftKeyboardClose() {
			}
			@Override
			public void onSoftKeyboardOpen() {
				scrollListToBottom();
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = inputField.getText().toString();
				// Only spaces are stripped for the empty check. The text is sent as typed, and
				// tabs or newlines alone count as content.
				if (!text.replace(" ", "").equals("")) {
					sendTheTextMsg(text);
				} else {
					showToast("说点什么吧!");
				}
			}


		});
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The chosen image path arrives in onImageSelected.
				showDialog(getMenuDialog(onImageSelected));
			}
		});
		
		mListView.loadMoreCompleted(true);
		mListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-down sends the oldest shown id with direction 0, and the result is
				// prepended rather than treated as a refresh.
				direction = 0;// 下拉获取历史
				getConversationList(userId, chatId, getOldConversationId, size, direction, false,false,false);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}

		});
		// Request code 3 is matched in onActivityResult to mark the order as evaluated.
		estimateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConversationActivity.this,EstimateActivity.class);
				startActivityForResult(intent, 3);
			}
		});
		id_estimate_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user app first fetches its order's evaluation; the lawyer app opens its own
				// view screen directly.
				if(isUserApp){
					requestOrderEvaluate();
				}else{
					Intent intent = new Intent(ConversationActivity.this,LawyerViewEstimateActivity.class);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * Fetches the evaluation for the current order, and the raw answer is saved before
	 * UserEstimateViewActivity starts. The user id is read again from preferences rather than
	 * taken from the field.
	 */
	private void requestOrderEvaluate() {
		long orderId = order.getOrderId();
		String userId = Mysharedperferences.getIinstance().getUserId(getApplicationContext());
		
		String func = Protocol.ORDEREVALUATE+"?orderId="+orderId+"&userId="+userId;
		showWaitDialog();
		doRequestJson(func, new BaseFunctionActivity.RequestResult() {
			@Override
			public void onResponse(String response) {
				OrderEvaluateDataManage.getInstance().saveData(getApplicationContext(),response);
				Intent intent = new Intent();
				intent.setClass(ConversationActivity.this, UserEstimateViewActivity.class);
				startActivity(intent);
				hideWaitDialog();
			}

			@Override
			public void onErrResponse(VolleyError error, String json) {
				hideWaitDialog();
			}
		});
	}

	/**
	 * The handler is created with the activity, so list updates run on its thread.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATE_REFRESH://刷新
				mAdapter = new AdapterConversationList(getApplicationContext(), mData,ConversationActivity.this);
				mListView.setAdapter(mAdapter);
				// A new adapter is built on each refresh, and the last item is selected.
				mListView.setSelection(mAdapter.getCount() - 1);
				break;
			case STATE_MORE_HISTORY:// 加载历史
				// The history and newest cases need the adapter that the refresh case builds, so they
				// do nothing before the first refresh.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
					mListView.setSelection(position_on_load_history);
				}
				break;
			case STATE_MORE_NEW:// 加载最新消息
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
					mListView.setSelection(mAdapter.getCount() - 1);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Count of messages prepended by the last older-page load. It is written by the answer and
	 * read by mHandler.
	 */
	private int position_on_load_history = 0;

	/**
	 * Stores the path first, since sendConversation reads picFileAbsPath for the upload.
	 */
	private ImagePicker.OnImageSelected onImageSelected = new ImagePicker.OnImageSelected() {
		@Override
		public void onImageSelected(String filePath) {
			picFileAbsPath = filePath;
			sendConversation(userId,chatId,null,1);// 0文本;1图片
		}
	};

	/**
	 * Compares only the touch's y with the top edge of the input field's window position. A touch
	 * at or above that edge returns true and anything lower returns false; a null or non-EditText
	 * view returns false.
	 */
	@Override
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if ((v != null) && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置  
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getY() > top) {// 保留点击editext的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same test as isShouldHideInput: only the y coordinate against the field's top edge decides.
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {//如果焦点是输入框
        	//获取输入框当前的location值
            int[] leftTop = { 0, 0 };
            //获取当前控件的位置，x和y分别为控件左顶点的x坐标和y坐标
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getY() > top) {
                //保留点击输入框的事件，并将其余的部分隐藏
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
	
	/**
	 * Text messages go through the same send path with isPic 0.
	 */
	private void sendTheTextMsg(String content) {
		sendConversation(userId,chatId,content,0);
	}
	
	
	/**
	 * onPause has already cancelled this task, and cancelling a TimerTask again has no effect.
	 */
	@Override
	protected void onDestroy() {
		timerTask.cancel();
		super.onDestroy();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 3://从评价界面返回
			if(resultCode == RESULT_OK){// 评价成功----隐藏输入框
				// Only the local status is set to evaluated; no request is made.
				chatStatus = "3"; // 更新之前的评价状态---完成评价
				updateEditField();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	/**
	 * Reads the snapshot shape EntityList2Json writes, filling the given list and objects in
	 * place. Messages are appended, so the caller's list is not cleared first, and each message
	 * also reads lawyerId.
	 */
	private void json2EntityList(List<Conversation> list,Freeask freeask,Order order,String json) {
		JSONObject jObject;
		try {
			jObject = new JSONObject(json);
			JSONArray conversationListArray = jObject.optJSONArray("conversationList");
			JSONObject freeaskJsonOJ = jObject.optJSONObject("freeask");
			JSONObject orderJsonOJ = jObject.optJSONObject("order");
			freeask.setContent(freeaskJsonOJ.optString("content"));
			freeask.setFreeaskId(freeaskJsonOJ.optLong("freeaskId"));
			freeask.setStatus(freeaskJsonOJ.optInt("status"));
			
			order.setOrderId(orderJsonOJ.optLong("orderId"));
			order.setStatus(orderJsonOJ.optInt("status"));
			
			for(int i=0;i<conversationListArray.length();i++){
				JSONObject chatJson = (JSONObject) conversationListArray.get(i);
				Conversation conversation = new Conversation();
				conversation.setFrom(chatJson.optInt("from"));
				conversation.setConversationId(chatJson.optLong("conversationId"));
				conversation.setUserId(chatJson.optLong("userId"));
				conversation.setLawyerId(chatJson.optLong("lawyerId"));
				conversation.setName(chatJson.optString("name"));
				conversation.setHeadURL(chatJson.optString("headURL"));
				conversation.setContent(chatJson.optString("content"));
				conversation.setIsPicture(chatJson.optBoolean("isPicture"));
				conversation.setTime(chatJson.optString("time"));
				list.add(conversation);
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Serialises the list, free question and order into one object with the keys conversationList,
	 * freeask and order. Each message keeps its id, sender side, user and lawyer ids, name, head
	 * URL, content, picture flag and time.
	 */
	public String  EntityList2Json(List<Conversation> list,Freeask freeask,Order order) {
		try {
			JSONObject jsonObject = new JSONObject();
			JSONObject conversationJOJ = null;
			JSONArray conversationListArray = new JSONArray();
			JSONObject freeaskJsonOJ = new JSONObject();
			JSONObject orderJsonOJ = new JSONObject();
			freeaskJsonOJ.put("content", freeask.getContent());
			freeaskJsonOJ.put("status", freeask.getStatus());
			freeaskJsonOJ.put("freeaskId", freeask.getFreeaskId());
			orderJsonOJ.put("orderId", order.getOrderId());
			orderJsonOJ.put("status", order.getStatus());
			for(int i = 0;i < list.size();i++){
				conversationJOJ = new JSONObject();
				conversationJOJ.put("conversationId", list.get(i).getConversationId());
				conversationJOJ.put("from", list.get(i).getFrom());
				conversationJOJ.put("userId",list.get(i).getUserId());
				conversationJOJ.put("lawyerId", list.get(i).getLawyerId());
				conversationJOJ.put("name",list.get(i).getName());
				conversationJOJ.put("headURL", list.get(i).getHeadURL());
				conversationJOJ.put("content",list.get(i).getContent());
				conversationJOJ.put("isPicture", list.get(i).isPicture());
				conversationJOJ.put("time", list.get(i).getTime());
				conversationListArray.put(conversationJOJ);
			}
			jsonObject.put("conversationList", conversationListArray);
			jsonObject.put("freeask", freeaskJsonOJ);
			jsonObject.put("order", orderJsonOJ);
			return jsonObject.toString();//Json对象转化成Json字符串
			
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON error yields an empty string instead of a partial snapshot.
			return "";
		}
	}
	
}
