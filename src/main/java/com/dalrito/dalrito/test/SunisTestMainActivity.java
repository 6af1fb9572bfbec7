/*
 * Test entry screen with two links: one opens the pay type chooser, the other opens the
 * conversation screen.
 */
package com.dalrito.dalrito.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.modules.message.ConversationActivity;
import com.dalrito.dalrito.R;

public class SunisTestMainActivity extends BaseActivity implements View.OnClickListener{
    private TextView pay;
    private TextView conversation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_main);
        pay = (TextView)findViewById(R.id.pay);
        conversation = (TextView)findViewById(R.id.conversation);
        // Both links use this activity's onClick, which branches on the view ID.
        pay.setOnClickListener(this);
        conversation.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One intent serves both cases; each case sets its own target class before starting it,
        // and an unknown ID starts nothing.
        int id = view.getId();
        Intent intent = new Intent();
        switch (id) {
            case R.id.pay:
                intent.setClass(SunisTestMainActivity.this, SelectPayTypeActivity.class);
                startActivity(intent);
                break;
            case R.id.conversation:
                intent.setClass(SunisTestMainActivity.this, ConversationActivity.class);
                startActivity(intent);
                break;
            default:
                break;

        }
    }
}
