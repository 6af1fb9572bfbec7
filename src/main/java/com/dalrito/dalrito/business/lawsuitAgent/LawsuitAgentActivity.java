/*
 * Shows the lawsuit declaration screen, whose one agree button leads to the lawyer list. A click
 * stores a title, an empty business id and the clicked view's id as a start flag on the
 * LawyerListDataManager singleton. It then starts LawyerListActivity and closes this screen by its
 * class name.
 */
package com.dalrito.dalrito.business.lawsuitAgent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.view.title.MyTitle;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.lawyer.LawyerListActivity;
import com.dalrito.dalrito.lawyer.LawyerListDataManager;

public class LawsuitAgentActivity extends BaseActivity{

    private MyTitle myTitle;       // 标题栏
    private Button agreeBtn; // 代理

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lawsuit_agent);

        agreeBtn = (Button)findViewById(R.id.agreeButton);

        setMyTitle();
        setListener();
    }

    private void setListener(){
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The business id is left empty and the title comes from the lawsuit_agent string
                // resource. The clicked view's id becomes the start flag.
                startLawyerList(v.getId(), "", LawsuitAgentActivity.this.getString(R.string.lawsuit_agent));
            }
        });
    }

    private void startLawyerList(int vid, String businessID, String businessName){
        Intent intent = new Intent();
        // The singleton is filled before startActivity, so the values are in place when the list
        // screen is created.
        LawyerListDataManager.getInstance().setTitleStr(businessName);
        LawyerListDataManager.getInstance().setBusinessSelectId(businessID);
        // The int view id is turned into a string because the flag is stored as text.
        LawyerListDataManager.getInstance().setStartFlag(this, vid+"");
        intent.setClass(LawsuitAgentActivity.this, LawyerListActivity.class);
        startActivity(intent);
        // Closing right after the launch keeps this screen from staying under the lawyer list.
        this.closeActivity(getClass().getName());
    }

    private void setMyTitle(){
        myTitle = (MyTitle) findViewById(R.id.title);
        myTitle.setTitleName(getResources().getString(R.string.lawsuit_declare));
        myTitle.setBackButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LawsuitAgentActivity.this.closeActivity(LawsuitAgentActivity.this.getClass().getName());
            }
        });
    }
}
