/*
 * Profile screen with rows for head image, nickname or lawyer introduction, password and lawyer
 * skills; each row click goes to onClick, which shows the image menu, asks for login or calls a
 * subclass hook. A new head image passes through the picker, the crop screen and onActivityResult;
 * a Handler message then starts the multipart upload, and its success posts another message to
 * redraw. The view is redrawn from the subclass getters on every resume. Skills data is fetched
 * first, and the stored intent starts only after a successful reply.
 */
package com.dalrito.lawyerframe.modules.userInfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.Protocol;
import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.modules.LawyerSkills.LawyerSkillsActivity;
import com.dalrito.lawyerframe.modules.LawyerSkills.LawyerSkillsDataManager;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.utils.imagepicker.ImagePicker;
import com.dalrito.lawyerframe.view.MyImageView;
import com.dalrito.lawyerframe.view.editheaderimg.EditHeadImageActivity;
import com.dalrito.lawyerframe.view.editheaderimg.HeaderImgStore;
import com.dalrito.lawyerframe.view.title.MyTitle;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息界面
 */
public abstract class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout modifyPwdLl;
    private LinearLayout myHeadLl;
    private LinearLayout nickNameLl;
    private LinearLayout nickNameOutLl;
    private LinearLayout killsLl;
    private MyImageView headImg;
    private MyTitle myTitle;
    private Intent intent;

    /**
     * Request code for the crop screen; onActivityResult matches on it.
     */
    private static final int SELECTED_HEAD = 3;
    /**
     * Path of the cropped image, copied from HeaderImgStore on a 200 result and read when message
     * 1 is handled.
     */
    private String verifyFileAbsPath;
    private TextView nickNameTv;

    /**
     * Handler() with no looper binds to the thread that creates the activity, so both messages run
     * there: 1 uploads the stored path and 2 redraws the view.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    if (!MyUtils.isEmpty(verifyFileAbsPath)) {
                        requestUpLoadeHeadImg(verifyFileAbsPath);
                    } else {
                        showToast("上传图片失败!");
                    }
                    break;
                case 2:
                    updataView();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        setMyTitle();
        myHeadLl = (LinearLayout) findViewById(R.id.myHeadLl);
        nickNameLl = (LinearLayout) findViewById(R.id.nickNameLl);
        killsLl = (LinearLayout) findViewById(R.id.killsLl);
        modifyPwdLl = (LinearLayout) findViewById(R.id.modifyPwdLl);
        headImg = (MyImageView) findViewById(R.id.headImg);
        nickNameTv = (TextView) findViewById(R.id.nickNameTv);
        nickNameOutLl = (LinearLayout) findViewById(R.id.nickNameOutLl);
        myHeadLl.setOnClickListener(this);
        nickNameLl.setOnClickListener(this);
        modifyPwdLl.setOnClickListener(this);
        killsLl.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting message 2 makes the redraw run after onResume returns, each time the screen
        // comes back to the front.
        myHandler.sendEmptyMessage(2);
    }

    private void setMyTitle() {
        myTitle = (MyTitle) findViewById(R.id.title);
        myTitle.setTitleName(getResources().getString(R.string.person_info));
        myTitle.setBackButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity(getClassName());
            }
        });

    }

    private void updataView() {
        MyUtils.log(UserInfoActivity.class, "getHeadUrl()=" + getHeadUrl());
        // The network image is requested only for a non-empty URL; otherwise the view keeps
        // whatever it already showed.
        if (!MyUtils.isEmpty(getHeadUrl())) {
            doImageRequestFromNet(getHeadUrl(), headImg, R.drawable.img_default_head, R.drawable.img_default_head);
        }
        if (!MyUtils.isEmpty(getNikeName())) {
            nickNameTv.setText(getNikeName());
        }
        // This decides both the label and whether the skills row is shown. The nickname label
        // shows only while there is no nickname.
        if (isNeedChangeNickName()) {
            if (MyUtils.isEmpty(getNikeName())) {
                nickNameTv.setText(R.string.nickname);
            }
            killsLl.setVisibility(View.GONE);
        } else {
            // In this branch the label overwrites any nickname set above, and the skills row is
            // shown.
            nickNameTv.setText(R.string.lawyer_intruduction);
            killsLl.setVisibility(View.VISIBLE);
        }


    }

    /**
     * 判断是否需要该改昵称和简介
     */
    public abstract boolean isNeedChangeNickName();

    public abstract String getNikeName();

    public abstract String getHeadUrl();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.myHeadLl) {
            if (isLogin()) {
                // The menu receives onImageSelected, which starts the crop flow once a picture is
                // picked.
                showDialog(getMenuDialog(onImageSelected));
            } else {
                startLoginActivity();
            }
        } else if (id == R.id.nickNameLl) {
            startNickNameActivity();
        } else if (id == R.id.modifyPwdLl) {
            startChangePwdActivity();
        } else if (id == R.id.killsLl) {
            startLawyerKills();
        }
    }

    public abstract void startNickNameActivity();

    public abstract void startChangePwdActivity();


    public abstract boolean isLogin();

    public abstract String getId();

    public void getData() {
        showWaitDialog();
        String lawyerId = getId();
        // The id is appended unencoded as a query value; for example, id 42 gives LAWYER_KILLS +
        // "?lawyerId=42".
        String url = Protocol.LAWYER_KILLS + "?lawyerId=" + lawyerId;
        doRequestJson(url, getResult());
    }


    private BaseFunctionActivity.RequestResult getResult() {
        return new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject res = new JSONObject(json);
                    JSONObject err = res.optJSONObject("err");
                    // Only an err.code of 0 counts as success: the raw JSON is handed to
                    // LawyerSkillsDataManager, and then the intent built in startLawyerKills is
                    // started.
                    int code = err.optInt("code");
                    if (code == 0) {
                        hideWaitDialog();
                        LawyerSkillsDataManager.getInstance().setKills(UserInfoActivity.this, json);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideWaitDialog();
                }

            }

            @Override
            public void onErrResponse(VolleyError volleyError, String json) {
                hideWaitDialog();
            }
        };
    }


    public void startLawyerKills() {
        // This is kept in the field because the skills screen starts only from the success
        // callback in getResult.
        intent = new Intent();
        intent.setClass(UserInfoActivity.this, LawyerSkillsActivity.class);
        intent.putExtra("lawyerId", getId() + "");
        getData();
    }

    private void startLoginActivity() {

        try {
            showToast(R.string.please_login);
            Intent intent = new Intent();
            // The login screen is looked up by name under the app's package, so package
            // com.example.app gives com.example.app.login.LoginActivity. Any exception is caught
            // and ignored, which can leave the toast as the only effect.
            intent.setClass(this, Class.forName(getPackageName() + ".login.LoginActivity"));
            startActivity(intent);

        } catch (Exception e) {

        }
    }

    private ImagePicker.OnImageSelected onImageSelected = new ImagePicker.OnImageSelected() {
        @Override
        public void onImageSelected(String path) {
            Uri imgUri = getImageUri(path);
            startEditHeadImageActivity(imgUri);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only SELECTED_HEAD is handled here; every result is still passed to super afterwards.
        switch (requestCode) {
            case SELECTED_HEAD:
                // Only 200 counts as success; any other code, such as RESULT_CANCELED from a back
                // press, shows the cancelled toast.
                if (resultCode == 200) {
                    verifyFileAbsPath = HeaderImgStore.getInstance().getPicPath();
                    // The upload starts through message 1 after 10 ms instead of directly, so it
                    // runs after onActivityResult has returned.
                    myHandler.sendEmptyMessageDelayed(1, 10);
                } else {
                    showToast("已取消头像上传");
                }

                break;
            default:
        }
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * 获取本地文件的Uri
     */
    private Uri getImageUri(String path) {
        return Uri.fromFile(new File(path));
    }

    public abstract String getRequestUrl();

    public abstract HashMap<String, String> getParameter();

    public abstract void onHeadUploadeResult(String response);

    private void requestUpLoadeHeadImg(String filePath) {
        // The file goes in the multipart part named "headPic", alongside the subclass's extra form
        // fields from getParameter().
        String filePartName = "headPic";
        File file = new File(filePath);

        HashMap<String, String> param = getParameter();

        showWaitDialog();
        MyUtils.log(UserInfoActivity.class, "filePath = " + filePath);
        doMultipartRequest(getRequestUrl(), filePartName, file, param, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String json) {
                hideWaitDialog();
                onHeadUploadeResult(json);
                // After the subclass handles the reply, message 2 redraws the view 100 ms later,
                // so getHeadUrl() is read again. An error only closes the dialog and keeps the old
                // image.
                myHandler.sendEmptyMessageDelayed(2, 100);
            }

            @Override
            public void onErrResponse(VolleyError error, String json) {
                hideWaitDialog();
            }
        });
    }

    /**
     * 获取类名
     */
    public abstract String getClassName();

    /**
     * 开启头像剪切Activity
     */
    private void startEditHeadImageActivity(Uri imgUri) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The image URI is passed as a string under the key "bitmapUri"; the result comes back to
        // onActivityResult under SELECTED_HEAD.
        bundle.putString("bitmapUri", imgUri.toString());
        intent.putExtras(bundle);
        intent.setClass(UserInfoActivity.this, EditHeadImageActivity.class);
        startActivityForResult(intent, SELECTED_HEAD);
    }
}
