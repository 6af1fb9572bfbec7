/*
 * Screen where the user writes a question, optionally attaches pictures and a city, and submits
 * it. Pictures are tracked in two places: mPics is the list the preview container draws, and
 * picPaths maps each Bitmap to its file path for upload, so adding and deleting update both.
 * Location comes from UserDataManager. If none is cached on resume, a handler message triggers a
 * location request, and its result updates the city row through a second message. Submission posts
 * a form, or a multipart request when pictures exist, and one shared callback reads the server's
 * err code.
 */
package com.dalrito.dalrito.business.freeConsultation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.ImageFileUtils;
import com.dalrito.lawyerframe.modules.CityList.CityListActivity;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.utils.imagepicker.ImagePicker;
import com.dalrito.lawyerframe.view.imgPreviewAdd.ImgPreviewAddContainer;
import com.dalrito.lawyerframe.view.imgPreviewAdd.ImgPreviewClickInterface;
import com.dalrito.lawyerframe.view.title.MyTitle;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.login.UserDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的提问
 */
public class MyFreeConsulationActivity extends BaseActivity implements ImgPreviewClickInterface, View.OnClickListener {

	private TextView cityName;
	private EditText contentField;
	private RelativeLayout gps;

	/**
	 * Request code matched in onActivityResult to pick up the city chosen in CityListActivity.
	 */
	private static final int REQUEST_location_SELECT = 3;
	private ProgressBar progressBar;

	private ImgPreviewAddContainer imgPreviewAddContainer;
	private ViewGroup container;
	private MyTitle title;
	private ImageView addImg;

	private ArrayList<Bitmap> mPics = new ArrayList<Bitmap>();
	/**
	 * Keyed by the same Bitmap instances held in mPics, so a delete can remove a picture from both
	 * collections with one key.
	 */
	private Map<Bitmap, String> picPaths = new LinkedHashMap<Bitmap, String>();

	private String verifyFileAbsPath = null;
	/**
	 * Message 1 starts a location request and message 2 refreshes the city row. Message 2 is sent
	 * from the location callback, so the view refresh runs on the thread this handler was created
	 * on.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				requestLocation();
				break;
			case 2:
				updataView();
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_consulation);
		container = (ViewGroup) findViewById(R.id.layout_img_preview);
		container.setVisibility(View.VISIBLE);

		title = (MyTitle) findViewById(R.id.id_title);
		gps = (RelativeLayout) findViewById(R.id.id_gps);
		cityName = (TextView) findViewById(R.id.id_city_name);
		addImg = (ImageView) findViewById(R.id.id_add_img);
		contentField = (EditText) findViewById(R.id.contentField);
		progressBar = (ProgressBar) findViewById(R.id.progressBar); 

		addImg.setOnClickListener(this);
		gps.setOnClickListener(this);
		imgPreviewAddContainer = new ImgPreviewAddContainer(this.getApplicationContext(), this);

		imgPreviewAddContainer.setmPics(mPics);
		container.addView(imgPreviewAddContainer);

		setTitleView();

		updataView();

	}


	private void setTitleView() {
		title.setTitleName("我的提问");
		title.setBackButton(-1,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		title.setRightButton("提交", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFreeAsk();
			}
		});
	}

	/**
	 * Shows the cached city when a location exists. Otherwise it hides the city and shows the
	 * spinner until the location callback refreshes the view.
	 */
	private void updataView() {
		if(UserDataManager.getInstance().getaMapLocation() != null){
			String city = UserDataManager.getInstance().getaMapLocation().getCity();
			
			cityName.setText(city);
			cityName.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
		else{
			cityName.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Rejects text that is empty or made only of spaces. Other whitespace, such as newlines,
	 * counts as content.
	 */
	private boolean checkContent(){
		return !contentField.getText().toString().equals("")
				&& !contentField.getText().toString().replace(" ", "").equals("");
	}

	/**
	 * The wait dialog is shown before validation, so the invalid branch has to hide it again.
	 */
	private void sendFreeAsk(){
		showWaitDialog();
		if(checkContent()){
			String url = Protocol.FREE_ASK_SEND;
			Map<String,String> postParam = new HashMap<String ,String>();
			postParam.put("userId", UserDataManager.getInstance().getUserId(getApplicationContext()));
			postParam.put("content", contentField.getText().toString());
			// Location fields are sent only when a location is cached. The city is taken from the
			// displayed text, which may instead be a city picked from the list.
			if(UserDataManager.getInstance().getaMapLocation() != null){
				postParam.put("city",cityName.getText().toString().trim());
				postParam.put("district","");
				//获取经纬度
				postParam.put("longitude", UserDataManager.getInstance().getLongitude() + "");
				postParam.put("latitude", UserDataManager.getInstance().getLatitude() + "");
			}
			if(picPaths.size()>0){
				Map<String,File> fileMap = new HashMap<String, File>();
				int i = 0;
				// Keys run pic0, pic1 and so on in the order the pictures were added.
				for (Bitmap bitmap : picPaths.keySet()) {
					String filePath = picPaths.get(bitmap);
					File file = new File(filePath);
					fileMap.put("pic"+i,file);
					i++;
				}
				doMultipartRequest(url, fileMap, postParam, getSendConversationResult());
			}else{
				doRequestString(url,postParam,getSendConversationResult());
			}
		}else{
			showToast("请输入提问内容！");
			hideWaitDialog();
		}
	}
	/**
	 * Shared by the multipart and the plain request paths. An err.code of 0 shows a success toast
	 * and closes the screen, and any other code shows the server's msg. The wait dialog is hidden
	 * on each of these outcomes, on a parse failure and on a network error.
	 */
	private BaseFunctionActivity.RequestResult getSendConversationResult () {
		BaseFunctionActivity.RequestResult listener = new BaseFunctionActivity.RequestResult() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject errorJOJ = jsonObject.optJSONObject("err");
					int code = errorJOJ.optInt("code");
					String msg = errorJOJ.optString("msg");
					if (code == 0) {
						hideWaitDialog();
						showToast("提问成功！");
						closeActivity(MyFreeConsulationActivity.this.getClass().getName());
					} else {
						hideWaitDialog();
						showToast(msg);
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

		};
		return listener;
	}
	
	
	/**
	 * Frees the memory of every picture bitmap before closing the screen. Both the title's back
	 * button and a long press of the back key call this.
	 */
	private void close(){
		for (Bitmap bitmap : mPics){bitmap.recycle();}
		closeActivity(this.getClass().getName());
	}

	@Override
	public void onDeleteClick(View view) {
		// The preview's tag holds the Bitmap it shows, so that Bitmap is removed from both
		// collections and recycled before the container redraws.
		Bitmap bitmap = (Bitmap) view.getTag();
		Log.e("bitmap",bitmap.toString());
		mPics.remove(bitmap);
		picPaths.remove(bitmap);
		bitmap.recycle();
		imgPreviewAddContainer.notifyDataChange();
	}

	@Override
	public void onPreviewClick(View view) {
	}

	@Override
	public void onAddClick(View view) {
		showDialog(getMenuDialog(onImageSelected));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_gps:
			setLocation();
			break;
		case R.id.id_add_img:
			if(mPics.size()<3)
				showDialog(getMenuDialog(onImageSelected));
			else
				showToast("只能上传三张图片！");
			break;
		default:
			break;
		}
	}
	
	public void setLocation(){
		Intent intent = new Intent(this,CityListActivity.class);
		startActivityForResult(intent, REQUEST_location_SELECT);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chosen city only replaces the displayed text. The cached location and the
		// coordinates sent with a question stay unchanged.
		if(requestCode == REQUEST_location_SELECT && resultCode == RESULT_OK && data != null){		
			String result = data.getStringExtra("location");
			cityName.setText(result);
		}
	}

	private ImagePicker.OnImageSelected onImageSelected = new ImagePicker.OnImageSelected() {
		@Override
		public void onImageSelected(String filePath) {
			// Each picked file is decoded once and added to both collections so the preview and
			// the upload list stay aligned.
			Bitmap bitmap = ImageFileUtils.getBitmapFromSd(filePath);
			mPics.add(bitmap);
			picPaths.put(bitmap, filePath);
			imgPreviewAddContainer.notifyDataChange();
		}
	};


	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			close();
			break;
		default:
			break;
		}
		return super.onKeyLongPress(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// The 10 ms delay posts the location request as a message that runs after onResume
		// returns, and only when no location is cached yet.
		if(UserDataManager.getInstance().getaMapLocation() == null){
			myHandler.sendEmptyMessageDelayed(1, 10);
		}
		
	}
	
	private void requestLocation(){
		getLocation(new AMapLocationListener() {
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			@Override
			public void onLocationChanged(Location location) {

			}

			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				// Only a fix with error code 0 is kept. It is stored globally in UserDataManager,
				// and the view refresh is sent through the handler rather than done directly.
				if(aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0){
					UserDataManager.getInstance().setaMapLocation(aMapLocation);
					myHandler.sendEmptyMessage(2);
				}
			}
		});
	}
}
