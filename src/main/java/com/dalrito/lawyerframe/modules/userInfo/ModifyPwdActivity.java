/*
 * Password change screen: it binds three password fields and a change button, and a click runs
 * local checks before handing the values to the subclass's changePwdRequest(String, String,
 * String), which sends the request. The title bar's back button closes the screen by its runtime
 * class name.
 */
package com.dalrito.lawyerframe.modules.userInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.view.title.MyTitle;

/**
 * 修改密码界面
 */
public abstract class ModifyPwdActivity extends BaseActivity {

    private EditText oldPwd;
    private EditText newPwd;
    private EditText newPwdAffirm;
    private Button changePwd;
    private MyTitle myTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        setMyTitle();
        changePwd = (Button) findViewById(R.id.changePwd);
        oldPwd = (EditText) findViewById(R.id.oldPwd);
        newPwd = (EditText) findViewById(R.id.newPwd);
        newPwdAffirm = (EditText) findViewById(R.id.newPwdAffirm);
        changePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                changePwdRequest();
            }
        });
    }

    private void setMyTitle() {
        // getClass() returns the concrete subclass, so closeActivity receives the subclass's name,
        // not the name of this abstract class.
        final String className = getClass().getName();
        myTitle = (MyTitle) findViewById(R.id.title);
        myTitle.setTitleName(getResources().getString(R.string.modify_pwd));
        myTitle.setBackButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity(className);
            }
        });
    }

    /**
     * 点击修改密码按钮
     */
    private void changePwdRequest() {
        // Checks run in a fixed order and stop at the first failure with a single toast: old
        // password, then new password, then confirmation. For example, a five-character old
        // password shows pwd_old_err, and the other fields are never checked.
        String oldPwdStr = oldPwd.getText().toString();
        if (MyUtils.isEmpty(oldPwdStr) || oldPwdStr.length() < 6) {
            //目前只限制长度至少为6位
            showToast(R.string.pwd_old_err);

            return;
        }

        String newPwdStr = newPwd.getText().toString();
        if (MyUtils.isEmpty(newPwdStr) || newPwdStr.length() < 6) {
            //目前只限制长度至少为6位
            showToast(R.string.pwd_new_err_2);

            return;
        }

        String newPwdAffirmStr = newPwdAffirm.getText().toString();
        // Only the two new entries are compared here; nothing checks that the new password differs
        // from the old one.
        if (!MyUtils.strIsEqual(newPwdStr, newPwdAffirmStr)) {
            showToast(R.string.pwd_new_err_1);

            return;
        }
        //向服务器发送更改密码的请求
        changePwdRequest(oldPwdStr, newPwdStr, newPwdAffirmStr);
    }

    public abstract void changePwdRequest(String oldPwdStr, String newPwdStr, String newPwdAffirmStr);

}
