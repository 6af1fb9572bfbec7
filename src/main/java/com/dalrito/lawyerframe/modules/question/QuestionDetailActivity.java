/*
 * Shows one free consultation question with its asker, text and up to three pictures, and lets the
 * lawyer take it or go back to the conversation. onCreate first renders any FreeAskContent passed
 * in the intent, then requests the detail from the server. The response callback rebuilds
 * freeAskContent and redraws the content and the buttons. qiangDan posts the order with the lawyer
 * id held in shared preferences. On success it stores the returned chatId and opens
 * ConversationActivity. Tapping a thumbnail opens BigImageViewActivity at that picture's index.
 */
package com.dalrito.lawyerframe.modules.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.Protocol;
import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.modules.message.ConversationActivity;
import com.dalrito.lawyerframe.modules.message.bigImg.BigImageViewActivity;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.view.roundedImage.RoundedImageView;
import com.dalrito.lawyerframe.view.title.MyTitle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDetailActivity extends BaseActivity implements
		View.OnClickListener {
	public static final int STATUS_QIANG = 0;
	public static final int STATUS_VIEW = 1;

	private MyTitle title;
	private RoundedImageView head_img;
	private TextView tv_name;
	private TextView question_content;
	private ImageView image1,image2,image3;
	private TextView back_conversation;
	private TextView qiang_dan;
	private TextView tv_reload;
	private RelativeLayout action_layout;
	private ScrollView question_info_layout;
	private RelativeLayout layout_empt;
	private int status;
	private long freeaskId;
	/**
	 * Set by getURL from the intent on every request, and read by updateButton after a successful
	 * load.
	 */
	private boolean isFreeAsk;
	/**
	 * Starts as the content serialized into the intent, or null, and is replaced by each parsed
	 * server response.
	 */
	private FreeAskContent freeAskContent;
	private LinearLayout imageLl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_detail);
		// initData must run before updateView so that passed-in content can render; initView must
		// run before updateView and setListener because both use the bound views.
		initData();
		initView();
		updateView();
		setListener();
		searchData();
	}

	public void searchData() {
		// The dialog shown here is hidden by the callbacks from getRequestResult; the reload link
		// also runs this method.
		showWaitDialog();
		doRequestJson(getURL(), getRequestResult());
	}

	/**
	 * Picks the customer or lawyer detail endpoint by the application package name, and sends the
	 * lawyerId extra as userId or lawyerId to match. If the package matches neither name, the
	 * empty string is returned.
	 */
	public String getURL() {
		String url = "";
		Intent intent = getIntent();
		long freeaskId = intent.getLongExtra("freeaskId", 0);
		String lawyerId = intent.getStringExtra("lawyerId");
		String packageName = getPackageName();
		isFreeAsk = intent.getBooleanExtra("isFreeAsk", false);
		if (packageName.equals("com.dalrito.dalrito")) {
			url = Protocol.FREE_ASK_DETAIL_C + "?freeaskId=" + freeaskId
					+ "&userId=" + lawyerId;
		}
		if (packageName.equals("com.dalrito.lawyer")) {
			url = Protocol.FREE_ASK_DETAIL_L + "?freeaskId=" + freeaskId
					+ "&lawyerId=" + lawyerId;
		}
		return url;
	}

	public BaseFunctionActivity.RequestResult getRequestResult() {
		// Expects a body of the form {err:{code}, freeask:{...,picList:[...]}}.
		return new BaseFunctionActivity.RequestResult() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					JSONObject msg = object.optJSONObject("err");
					int code = msg.optInt("code");
					// Only code 0 is acted on; the dialog is hidden before the fields are copied
					// and the view and buttons are redrawn.
					if (code == 0) {
						hideWaitDialog();
						JSONObject freeask = object.optJSONObject("freeask");
						freeAskContent = new FreeAskContent();
						freeAskContent
								.setFreeaskId(freeask.optLong("freeaskId"));
						freeAskContent.setUserId(freeask.optLong("userId"));
						freeAskContent
								.setContent(freeask.optString("content"));
						freeAskContent.setCreateTime(freeask
								.optString("createTime"));
						freeAskContent.setStatus(freeask.optInt("status"));
						freeAskContent.setName(freeask.optString("name"));
						freeAskContent.setHeadURL(freeask.optString("headURL"));

						JSONArray picListJArry = freeask
								.optJSONArray("picList");
						ArrayList<String> picList = new ArrayList<String>();
						// Copies the picture URLs in order, because showPiclist maps indexes 0 to
						// 2 onto image1 to image3.
						for (int i = 0; i < picListJArry.length(); i++) {
							String pic = (String) picListJArry.get(i);
							picList.add(pic);
						}
						freeAskContent.setPicList(picList);
						updateView();
						updateButton();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure is handled like a network error: content and actions are
					// hidden, and the empty layout's reload link can run searchData again.
					layout_empt.setVisibility(View.VISIBLE);
					question_info_layout.setVisibility(View.GONE);
					action_layout.setVisibility(View.GONE);
					hideWaitDialog();
				}
			}

			@Override
			public void onErrResponse(VolleyError error, String json) {
				layout_empt.setVisibility(View.VISIBLE);
				question_info_layout.setVisibility(View.GONE);
				action_layout.setVisibility(View.GONE);
				hideWaitDialog();
			}
		};
	}

	private void setListener() {
		back_conversation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeActivity(QuestionDetailActivity.this.getClass().getName());
			}
		});
		qiang_dan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				qiangDan();
			}
		});
	}

	/**
	 * 接免费咨询单的接口
	 */
	private void qiangDan() {
		showWaitDialog();
		// The freeaskId here comes from initData (default -1), and the lawyer id from shared
		// preferences rather than the lawyerId extra.
		String url = Protocol.FREE_ASK_ORDER + "?freeaskId=" + freeaskId
				+ "&lawyerId="
				+ Mysharedperferences.getIinstance().getLawyerId(getApplicationContext());
		doRequestJson(url, new BaseFunctionActivity.RequestResult() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject myJsonObject = new JSONObject(response);
					JSONObject errorJOJ = myJsonObject.optJSONObject("err");
					int code = errorJOJ.optInt("code");
					String msg = errorJOJ.getString("msg");
					if (code == 0) {
						// The chatId is saved to shared preferences before ConversationActivity
						// starts, with the asker's name passed as userName. This screen then
						// closes, so going back skips it.
						String chatId = myJsonObject.optString("chatId");
						showToast("抢单成功!");
						hideWaitDialog();
						Intent intent = new Intent(QuestionDetailActivity.this,
								ConversationActivity.class);
						Mysharedperferences.getIinstance().setChatId(
								getApplicationContext(), chatId);
						intent.putExtra("userName", freeAskContent.getName());
						startActivity(intent);
						closeActivity(QuestionDetailActivity.this.getClass()
								.getName());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hideWaitDialog();
				}
			}

			@Override
			public void onErrResponse(VolleyError error, String json) {
				hideWaitDialog();
			}

		});
	}

	public void updateView() {
		// Does nothing while freeAskContent is null, so the call in onCreate leaves the inflated
		// layout as it is when no content was passed.
		if (freeAskContent != null) {
			layout_empt.setVisibility(View.GONE);
			question_info_layout.setVisibility(View.VISIBLE);
			action_layout.setVisibility(View.VISIBLE);
			tv_name.setText(freeAskContent.getName());
			question_content.setText(freeAskContent.getContent());
			doImageRequest(freeAskContent.getHeadURL(), head_img,
					R.drawable.img_default_head, R.drawable.img_default_head);
			// An empty list hides the whole picture row; showPiclist still runs and makes each
			// thumbnail INVISIBLE.
			if(freeAskContent.getPicList().size()==0){
				imageLl.setVisibility(View.GONE);
			}else{
				imageLl.setVisibility(View.VISIBLE);
			}
			showPiclist(freeAskContent.getPicList());
		}
	}

	public void updateButton() {
		// false shows qiang_dan and hides back_conversation; true does the reverse.
		if (!isFreeAsk) {
			qiang_dan.setVisibility(View.VISIBLE);
			back_conversation.setVisibility(View.GONE);
		} else {
			qiang_dan.setVisibility(View.GONE);
			back_conversation.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		Intent intent = getIntent();
		// Missing extras leave status and freeaskId at -1 and freeAskContent null.
		status = intent.getIntExtra("status", -1);
		freeaskId = intent.getLongExtra("freeaskId", -1);
		freeAskContent = (FreeAskContent) intent
				.getSerializableExtra("freeAskContent");
	}

	private void initView() {
		title = (MyTitle) findViewById(R.id.title);
		title.setTitleName(getResources().getString(R.string.free_question));
		title.setBackButton(-1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeActivity(QuestionDetailActivity.this.getClass().getName());
			}
		});
		back_conversation = (TextView) findViewById(R.id.back_conversation);
		qiang_dan = (TextView) findViewById(R.id.qiang_dan);
		tv_reload = (TextView) findViewById(R.id.tv_refresh);
		question_info_layout = (ScrollView) findViewById(R.id.question_info_layout);
		layout_empt = (RelativeLayout) findViewById(R.id.empty_layout);
		action_layout = (RelativeLayout) findViewById(R.id.action_layout);
		imageLl = (LinearLayout) findViewById(R.id.imageLl);
		tv_reload.setOnClickListener(this);

		tv_name = (TextView) findViewById(R.id.name);
		question_content = (TextView) findViewById(R.id.question_content);
		head_img = (RoundedImageView) findViewById(R.id.head_img);
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
	}
	private void showPiclist(final ArrayList<String> picList){
		// Unused slots are set INVISIBLE rather than GONE, so the row keeps the space of all
		// three. For example, two URLs show image1 and image2 and leave image3's space blank.
		// Lists longer than three fall to default and leave every visibility unchanged.
		switch (picList.size()) {
		case 0:
			image1.setVisibility(View.INVISIBLE);
			image2.setVisibility(View.INVISIBLE);
			image3.setVisibility(View.INVISIBLE);
			break;
		case 1:
			String pic1 = picList.get(0);
			image1.setVisibility(View.VISIBLE);
			image2.setVisibility(View.INVISIBLE);
			image3.setVisibility(View.INVISIBLE);
			doImageRequest(pic1, image1, R.drawable.img_load_img_default,
					R.drawable.img_load_img_fail);
			break;
		case 2:
			String pic21 = picList.get(0);
			String pic22 = picList.get(1);

			image1.setVisibility(View.VISIBLE);
			image2.setVisibility(View.VISIBLE);
			image3.setVisibility(View.INVISIBLE);
			doImageRequest(pic21, image1, R.drawable.img_load_img_default,
					R.drawable.img_load_img_fail);
			doImageRequest(pic22, image2, R.drawable.img_load_img_default,
					R.drawable.img_load_img_fail);
			break;
		case 3:
			String pic31 = picList.get(0);
			String pic32 = picList.get(1);
			String pic33 = picList.get(2);

			image1.setVisibility(View.VISIBLE);
			image2.setVisibility(View.VISIBLE);
			image3.setVisibility(View.VISIBLE);
			doImageRequest(pic31, image1, R.drawable.img_load_img_default,
					R.drawable.img_load_img_fail);
			doImageRequest(pic32, image2, R.drawable.img_load_img_default,
					R.drawable.img_load_img_fail);
			doImageRequest(pic33, image3, R.drawable.img_load_img_default,
					R.drawable.img_load_img_fail);
			break;
		default:
			break;
		}
		// Listeners are attached to all three views whatever the list size; each passes its fixed
		// index and the whole list.
		image1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToBigImg(0,picList);
			}
		});
		image2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToBigImg(1,picList);
			}
		});
		image3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToBigImg(2,picList);
			}
		});
	}
	/**
	 * Passes the whole URL list and the tapped index to BigImageViewActivity under the keys
	 * picUrls and position.
	 */
	private void goToBigImg(int position,ArrayList<String> imglist) {
		if (position != -1) {
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("picUrls", imglist);
			bundle.putInt("position", position);
			Intent intent = new Intent(this, BigImageViewActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the empty layout's reload link is routed here; it repeats the detail request.
		if (v.getId() == R.id.tv_refresh) {
			searchData();
		}
	}
}
