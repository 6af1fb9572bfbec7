/*
 * Shows the signed-in user's chat list. On view creation it fills rows from the locally cached
 * JSON, then requests page 1 from the server; pull-to-refresh reloads page 1 and load-more asks
 * for the next page. Each response is parsed in onRequestResult, replaces or extends mData, is
 * written back to the cache through EntityList2Json and redraws the adapter through mHandler,
 * after which updateResultView switches between the list and the empty layout. onResume clears
 * rows when the stored user id changes, and onActivityResult updates a rated row or reloads after
 * a conversation.
 */
package com.dalrito.dalrito.home.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.Protocol;
import com.dalrito.lawyerframe.modules.mainpage.MyFragment;
import com.dalrito.lawyerframe.modules.message.MessageDataManager;
import com.dalrito.lawyerframe.modules.message.entity.MessageChat;
import com.dalrito.lawyerframe.modules.message.entity.MessageLawyer;
import com.dalrito.lawyerframe.modules.message.entity.MessageUser;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.push.MessageObserver;
import com.dalrito.lawyerframe.view.pullview.IPullView;
import com.dalrito.lawyerframe.view.pullview.OnLoadMoreListener;
import com.dalrito.lawyerframe.view.pullview.OnRefreshListener;
import com.dalrito.lawyerframe.view.pullview.PullListView;
import com.dalrito.lawyerframe.view.title.MyTitle;
import com.dalrito.dalrito.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends MyFragment  {

	/**
	 * Handler message code after a refresh: it creates the adapter if none exists yet, otherwise
	 * notifies it.
	 */
	private static final int STATE_REFRESH = 0;
	/** Loading more */
	private static final int STATE_MORE = 1;
	
	/**
	 * Request codes checked in onActivityResult: TO_ESTIMATE updates one row in place,
	 * TO_CONVERSATION reruns initData.
	 */
	public static final int TO_ESTIMATE    = 1;
	public static final int TO_CONVERSATION = 2;
	
	// 视图
	private View  view;
	private MyTitle mTitle;
	private PullListView mListView;
	
	private ViewGroup	empty_layout;
	/**
	 * 消息主列表数据
	 */
	private List<MessageChat> mData;
	/**
	 * 消息主列表适配器
	 */
	private MsgMainListAdapter mAdapter;
	/**
	 * Read in initData and captured by the refresh and load-more listeners, so those requests use
	 * the id from the last initData call.
	 */
	private String userId;
	/**
	 * User id seen at the previous onResume; it is null before the first resume, so nothing is
	 * cleared then.
	 */
	private String preUserId;
	/**
	 * Next page to request on load-more: a refresh with rows sets it to 2 and each non-empty
	 * load-more adds one, e.g. refresh gives 2, load-more asks for 2 and then sets 3.
	 */
	private int    page=1;
	private int    size=20;
	/**
	 * Taken from each response and passed to loadMoreCompleted only when that response carried
	 * rows.
	 */
	private boolean hasMore;

	/**
	 * Handler() binds to the Looper of the thread that builds the fragment, so adapter changes
	 * posted here run on that thread.
	 */
	Handler mHandler =new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what){
			case STATE_REFRESH:
				if (mAdapter != null)
				{
					mAdapter.notifyDataSetChanged();
				}
				else
				{
				    // Only reached if no adapter exists yet; initData normally creates it before
				    // any response arrives.
				    mAdapter = new MsgMainListAdapter(getActivity().getApplicationContext(), mData, (BaseActivity) getActivity(),MessageFragment.this);
					mListView.setAdapter(mAdapter);
				}
				break;
			// A load-more result with no adapter is dropped, since mData already holds the new
			// rows.
			case STATE_MORE:
				if (mAdapter != null)
				{
					mAdapter.notifyDataSetChanged();
				}
			}
		};
	};
	
	/*************************************************
	 * Override
	 ************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering in onCreate means pushed message updates redraw the list even before the
		// view is created; the adapter null check covers that window.
		registerObserver();
	}

	private void registerObserver() 
	{
		baseActivity.registerObserver(new MessageObserver() {
			
			@Override
			public void update() {
				// The observer only redraws existing rows; it does not fetch from the server.
				if (mAdapter != null)
				{
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View view =inflater.inflate(R.layout.message_fragment, null);
		mTitle = (MyTitle) view.findViewById(R.id.title);
		mListView = (PullListView) view.findViewById(R.id.list_message);
		 mListView.setLoadMode(IPullView.LoadMode.PULL_TO_LOAD);
		mListView.setHeaderLabelVisibility(View.GONE);
		// The header shows yesterday's date, formatted with the pull_view_date_format string, as
		// the last refresh time.
		mListView.setLastRefreshTime(MyUtils.getYesterdayDate(getString(R.string.pull_view_date_format)));
		mListView.setEnableOverScroll(true);
		empty_layout = (ViewGroup) view.findViewById(R.id.empty_layout);
		
		// Listeners and views must be set before initData, because initData attaches the adapter
		// to mListView and starts the first request.
		setMyListViewListener();
		initData();
		setTitleNaviView();
		return view;
	}
	
	public static MyFragment getInstance() 
	{
		MyFragment myFragment  = new MessageFragment();
		return myFragment;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		String userid = Mysharedperferences.getIinstance().getUserId(getActivity().getApplicationContext());
		// A change of stored user id empties the rows so the previous account's chats are not
		// shown while the new list loads.
		if(preUserId!=null && !preUserId.equals(userid))
		{
			if(mData!=null && mAdapter!=null)
			{
				mData.clear();
				mAdapter.notifyDataSetChanged();
			}
		}
		preUserId = userid;
		if (MyUtils.isEmpty(userid))
		{
			// With no signed-in user, control is handed back to the activity through item1click.
			baseActivity.item1click();
		}
	}
	/*************************************************
	 * Private
	 ************************************************/
	private void setTitleNaviView() 
	{
		mTitle.setTitleName("消息");
	}

	private void initData() 
	{
		// The cache is parsed only on the first call while mData is null; later calls keep the
		// current rows but still build a new adapter and refetch page 1.
		userId = Mysharedperferences.getIinstance().getUserId(getActivity().getApplicationContext());
		if(mData ==null)
		{
			mData = new ArrayList<MessageChat>();
			json2EntityList(mData, MessageDataManager.getInstance().getMessageListData(this.getActivity()));
		}
		mAdapter = new MsgMainListAdapter(getActivity(), mData,(BaseActivity) getActivity(),MessageFragment.this);
		mListView.setAdapter(mAdapter);
		// The wait dialog appears only when there is nothing cached to show; onRequestResult or
		// the error path hides it.
		if (mData.size() == 0)
		{
			baseActivity.showWaitDialog();
		}
		// Passes 1 directly without resetting the page field; a non-empty refresh response sets
		// page to 2.
		getMessageList(userId,1,size,true);
	}

	private void updateResultView() 
	{
		// A null or empty list shows empty_layout in place of the list view.
		if(mData!=null && mData.size()!=0)
		{
			mListView.setVisibility(View.VISIBLE);
			empty_layout.setVisibility(View.GONE);
		}
		else
		{
			mListView.setVisibility(View.GONE);
			empty_layout.setVisibility(View.VISIBLE);
		}
		
	}
	
	private void setMyListViewListener() 
	{
		// 1.刷新
		mListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() 
			{
				// Resets the shared page field, which the listener's call then passes as page 1.
				page=1;
				getMessageList(userId,page,size,true);
			}
		});
		// 2.加载图更多
		mListView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() 
			{
				// Requests the page stored by the last successful response; an empty load-more
				// leaves it unchanged, so the same page is asked for again.
				getMessageList(userId,page,size,false);
			}
		});
	}

	private void getMessageList(String userId, int page,int size,final boolean refresh) {
		String url = Protocol.MESSAGE_MODULE_LIST+"?page="+page+"&size="+size+"&userId="+userId;
		baseActivity.doRequestJson(url, getRequestResult(refresh));
	}
	
	 /**
	  * The refresh flag is captured by the callback, telling onRequestResult whether to replace or
	  * append rows.
	  */
	 private 	BaseFunctionActivity.RequestResult getRequestResult(final boolean refresh)
		{
			BaseFunctionActivity.RequestResult requestResult = new BaseFunctionActivity.RequestResult()
				{
					@Override
					public void onResponse(String response) 
					{
						onRequestResult(response,refresh);
					}

					@Override
					public void onErrResponse(VolleyError error, String errMsg) 
					{
						// An empty errMsg only stops the spinners and toggles the empty view,
						// keeping mData; a non-empty errMsg is parsed like a normal body, so an
						// error body that still has chatList can update the list.
						if (MyUtils.isEmpty(errMsg))
						{
							baseActivity.hideWaitDialog();
							mListView.refreshCompleted();
							mListView.loadMoreCompleted(true);
							updateResultView();
						}
						else
						{
							onRequestResult(errMsg,refresh);
						}
					}
				};
			return requestResult;
		}

	private void onRequestResult(String result,boolean refresh) 
	{
		// Spinners are stopped before parsing so they end even when parsing throws.
		baseActivity.hideWaitDialog();
		mListView.refreshCompleted();
		// Load-more is first re-enabled; only a response with rows narrows this to the server's
		// hasMore value.
		mListView.loadMoreCompleted(true);
		
		try 
		{
			Gson gson = new Gson();
			JSONObject myJsonObject = new JSONObject(result);
			// getString throws when chatList is absent, skipping all data changes so only the
			// finally block runs; optBoolean gives false when hasMore is missing.
			String chatList = myJsonObject.getString("chatList");
			hasMore = myJsonObject.optBoolean("hasMore");
			List<MessageChat> data = gson.fromJson(chatList, new TypeToken<List<MessageChat>>() {}.getType());
			if (data.size() > 0) 
			{
				if(refresh)
				{
					// Page 1 has just been loaded, so the next load-more must ask for page 2.
					page=2;
					mData.clear();
					mData.addAll(data);
					mHandler.sendEmptyMessage(STATE_REFRESH);
				}
				else
				{
					page++;
					mData.addAll(data);
					mHandler.sendEmptyMessage(STATE_MORE);
				}
				mListView.loadMoreCompleted(hasMore);
				// The cache is written only while the fragment is attached, since it needs the
				// activity's application context.
				if(getActivity()!=null)
				{
					MessageDataManager.getInstance().setMessageListData(getActivity().getApplicationContext(), EntityList2Json( mData));
				}
			}
			else if(data.size()==0)
			{
				// An empty page clears the list only on a refresh whose err.code is 0 (optInt also
				// gives 0 when code is absent; a body without err keeps the rows). An empty
				// load-more keeps the rows and page.
				if(refresh)
				{
					JSONObject jsonObject = new JSONObject(result);
					JSONObject errJson = jsonObject.getJSONObject("err");
					int code = errJson.optInt("code");
					if(code==0)
					{
						if(getActivity()!=null)
						{
							mData.clear();
							mData.addAll(data);
							MessageDataManager.getInstance().setMessageListData(getActivity().getApplicationContext(), EntityList2Json( mData));
							mHandler.sendEmptyMessage(STATE_REFRESH);
						}
					}
				}
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs after every outcome, including a JSONException, so the list/empty switch always
			// matches mData.
			updateResultView();
		}
	}
	/***
	 * 解析出数据
	 * @param messageList
	 * @param jsonstring
	 */
	private void json2EntityList(List<MessageChat> messageList,String jsonstring) {
		try {
			// Reads the {"chatList":[...]} shape that EntityList2Json writes; a JSONException
			// stops parsing but keeps the chats already added.
			JSONObject jsonObj = new JSONObject(jsonstring);
			JSONArray jsonArray = jsonObj.optJSONArray("chatList");
			for (int i = 0; i < jsonArray.length(); i++) 
			{
				MessageChat messagechat = new MessageChat();
				JSONObject json	 = jsonArray.optJSONObject(i);
				// opt getters give 0 for missing numbers and an empty string for missing text, so
				// partial cache entries still produce a row.
				messagechat.setChatId(json.optLong("chatId"));
				messagechat.setOrderId(json.optLong("orderId"));
				messagechat.setOrderNo(json.optString("orderNo"));
				messagechat.setStatus(json.optInt("status"));
				messagechat.setLastWord(json.optString("lastWord"));
				messagechat.setLastWordTime(json.optString("lastWordTime"));
				messagechat.setFreeaskId(json.optLong("freeaskId"));
				messagechat.setType(json.optInt("type"));
				
				JSONObject user = json.optJSONObject("user");
				JSONObject lawyer = json.optJSONObject("lawyer");
				// The cache leaves out a missing user or lawyer; its fields then read as empty.
				if (user == null) user = new JSONObject();
				if (lawyer == null) lawyer = new JSONObject();
				
				MessageLawyer messageLawyer = new MessageLawyer();
				MessageUser messageUser = new MessageUser();
				
				messageUser.setHeadURL(user.optString("headURL"));
				messageUser.setUserId(user.optLong("userId"));
				messageUser.setName(user.optString("name"));
				
				messageLawyer.setHeadURL(lawyer.optString("headURL"));
				messageLawyer.setLawyerId(lawyer.optLong("lawyerId"));
				messageLawyer.setName(lawyer.optString("name"));
				
				messagechat.setLawyer(messageLawyer);
				messagechat.setUser(messageUser);
				
					if(messagechat!=null)
						messageList.add(messagechat);
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
		
	/***
	 * Entity转成Json字符串
	 * @param list
	 * @return
	 */
		public String EntityList2Json(List<MessageChat> list) 
		{
			// Stays the empty string if any put throws, so a failed conversion caches an empty
			// value in place of a partial one.
			String jsonString="";
			try {
				JSONArray jsonarray = new JSONArray();
				JSONObject chatListJson = new JSONObject();
				for (int i = 0; i < list.size(); i++) {

					JSONObject jsonObj = new JSONObject();
					jsonObj.put("chatId", list.get(i).getChatId());
					jsonObj.put("orderId", list.get(i).getOrderId());
					jsonObj.put("orderNo", list.get(i).getOrderNo());
					jsonObj.put("status", list.get(i).getStatus());
					jsonObj.put("lastWord", list.get(i).getLastWord());
					jsonObj.put("lastWordTime", list.get(i).getLastWordTime());
					jsonObj.put("freeaskId", list.get(i).getFreeaskId());
					jsonObj.put("type", list.get(i).getType());
					// user and lawyer are written only when set; json2EntityList turns either
					// absent object into empty fields.
					if (list.get(i).getUser()!= null) 
					{
						JSONObject user = new JSONObject();
						user.put("name", list.get(i).getUser().getName());
						user.put("userId", list.get(i).getUser().getUserId());
						user.put("headURL", list.get(i).getUser().getHeadURL());
						jsonObj.put("user", user);
					}
					if (list.get(i).getLawyer() != null) 
					{
						JSONObject lawyer = new JSONObject();
						lawyer.put("name", list.get(i).getLawyer().getName());
						lawyer.put("lawyerId", list.get(i).getLawyer().getLawyerId());
						lawyer.put("headURL", list.get(i).getLawyer().getHeadURL());
						jsonObj.put("lawyer", lawyer);
					}
					jsonarray.put(jsonObj);
				}
				// Wrapped under chatList so json2EntityList can read the cache back with
				// optJSONArray("chatList").
				chatListJson.put("chatList", jsonarray);
				jsonString = chatListJson.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonString;
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) 
		{
			if (resultCode == Activity.RESULT_OK) 
			{
				switch (requestCode) {
				case TO_ESTIMATE:
					// Marks the row the adapter recorded as its estimate position with status 3
					// and redraws without a server request.
					int position = mAdapter.getEstimatePosition();
					mAdapter.getItem(position).setStatus(3);
					mAdapter.notifyDataSetChanged();
					break;
				case TO_CONVERSATION:
					// Keeps the current rows, rebuilds the adapter and refetches page 1 to pick up
					// changes made in the conversation.
					initData();
					break;
				}
			}
			// super runs for every request and result code, including non-OK results that skip the
			// switch.
			super.onActivityResult(requestCode, resultCode, data);
		}
}
