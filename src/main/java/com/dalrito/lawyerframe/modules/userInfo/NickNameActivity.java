/*
 * Single-field editor used either for a nickname or for a lawyer introduction, as chosen by the
 * subclass's isLawyer(). It prefills the field from getHintText(), and the title's submit button
 * cleans the text and passes it to the subclass's changeNameRequest(String).
 */
package com.dalrito.lawyerframe.modules.userInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.view.title.MyTitle;

/**
 * 昵称或律师简介界面
 */
public abstract class NickNameActivity extends BaseActivity {

    private MyTitle myTitle;
    private EditText nickNameEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        // This must be bound before setMyTitle, which sets the hint and the text on this field.
        nickNameEt = (EditText) findViewById(R.id.nickNameEt);
        setMyTitle();
    }

    private void setMyTitle() {
        final String className = getClass().getName();
        myTitle = (MyTitle) findViewById(R.id.title);

        if (isLawyer()) {
            myTitle.setTitleName(getResources().getString(R.string.lawyer_intruduction));
            nickNameEt.setHint(R.string.input_lawyer_introduct);
        } else {
            myTitle.setTitleName(getResources().getString(R.string.set_nick_name));
            nickNameEt.setHint(R.string.input_nick_name);
        }

        // Despite the method's name, its value becomes the editable text, not the hint.
        nickNameEt.setText(
                getHintText()
        );

        myTitle.setBackButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity(className);
            }
        });
        myTitle.setRightButton(getString(R.string.submit), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wait dialog opens before validation; only the empty-name path closes it
                // here.
                showWaitDialog();
                changeNameRequest();
            }
        });
    }


    public abstract String getHintText();

    public abstract boolean isLawyer();

    public abstract void changeNameRequest(String name);


    /**
     * 提交
     */
    private void changeNameRequest() {
        // Newlines are removed before trimming, so " a", then a line break, then " b " becomes "a
        // b". Input made only of spaces and newlines becomes an empty string.
        String name = nickNameEt.getText().toString().replace("\n", "").trim();
        if (MyUtils.isEmpty(name)) {
            showToast(R.string.change_name_err);
            hideWaitDialog();
        } else {
            changeNameRequest(name);
        }
    }

}
