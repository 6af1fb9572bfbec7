/*
 * Shows the full content of one legal aid item. It reads the LegalAidFlEntity that LegalAidFlView
 * serialized under the key "legalAidFlEntity", sets the title and back button, then loads the
 * item's inner picture and text.
 */
package com.dalrito.dalrito.home.main.view.LegalAidFl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.view.title.MyTitle;
import com.dalrito.dalrito.R;

/**
 * 法律援助详细内容
 * 从LegalAidFlView中点击事件跳转过来
 */
public class LegalAidDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legalaid_detail);
        setMyTitle();
        // The extra key must match the one LegalAidFlView puts in, or the cast below yields null.
        intent = getIntent();
        LegalAidFlEntity legalAidFlEntity = (LegalAidFlEntity) intent.getSerializableExtra("legalAidFlEntity");
        // initData runs after setContentView, because it looks up views in that layout.
        initData(legalAidFlEntity);
    }

    private MyTitle myTitle;
    private Intent intent;
    private ImageView img;
    private TextView tvContent;

    private void setMyTitle() {
        myTitle = (MyTitle) findViewById(R.id.title);
        myTitle.setTitleName(getResources().getString(R.string.legalaid));
        myTitle.setBackButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes this screen by passing its class name to closeActivity.
                closeActivity(LegalAidDetailActivity.class.getName());
            }
        });
    }

    /**
     * 初始化接收intent传过的值
     */
    public void initData(LegalAidFlEntity legalAidFlEntity) {
        img = (ImageView) findViewById(R.id.img);
        tvContent = (TextView) findViewById(R.id.tv_content);
        //图片请求
        doImageRequest(legalAidFlEntity.getInnerPicUrl(), img, R.drawable.focus_default, R.drawable.focus_default);
        //content
        tvContent.setText(legalAidFlEntity.getContent());

    }
}
