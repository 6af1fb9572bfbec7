/*
 * Lets a lawyer or a user send a text feedback message to the server. The title bar's submit
 * button calls sendSuggestions, which reads the trimmed text and uses the launching intent's
 * "type" extra to pick the endpoint and the id field to send. The reply handler from
 * getRequestResult closes the screen only when the reply's err.code is 0.
 */
package com.dalrito.lawyerframe.modules.complaints;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.Protocol;
import com.dalrito.lawyerframe.R;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.view.title.MyTitle;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class ComplaintsSuggestionsActivity extends BaseActivity {

    private MyTitle myTitle;

    private EditText edit_suggestions;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaints_suggestions);

        setMyTitle();

    }

    /*导航栏*/
    private void setMyTitle(){
        myTitle = (MyTitle)findViewById(R.id.title);
        myTitle.setTitleName(getResources().getString(R.string.complaints_suggestions));
        myTitle.setBackButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity(ComplaintsSuggestionsActivity.class.getName());
            }
        });
        myTitle.setRightButton(getString(R.string.submit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSuggestions();
            }
        });
    }

    /*发送反馈*/
    public void sendSuggestions(){
        // The text box is looked up again on every submit rather than once in onCreate.
        edit_suggestions = (EditText)findViewById(R.id.edit_suggestions);
        String advise = edit_suggestions.getText().toString().trim();

        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        String commend_url = null;
        // The map always carries "advise"; only the id key and target URL depend on the caller.
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("advise",advise);
        // Relies on the caller setting "type": "0" sends lawyerId to L_SUGGESTIONS, and "1" sends
        // userId to C_SUGGESTIONS.
        if(type.equals("0")){//律师
            String lawyerId = intent.getStringExtra("lawyerId");
            map.put("lawyerId",lawyerId);
            commend_url = Protocol.L_SUGGESTIONS;
        }else if(type.equals("1")){//用户
            String userId = intent.getStringExtra("userId");
            map.put("userId",userId);
            commend_url = Protocol.C_SUGGESTIONS;
        }

        // Whitespace-only input trims to empty, so it gets the toast instead of a request.
        if (MyUtils.isEmpty(advise)) {
            showToast("反馈内容不能为空");
        } else {
            doRequestJson(commend_url, map, getRequestResult());
        }

    }

    public BaseFunctionActivity.RequestResult getRequestResult(){
        return new BaseFunctionActivity.RequestResult() {
            // Network errors are ignored, so the screen stays open with the typed text still in
            // place.
            @Override
            public void onErrResponse(VolleyError error, String json) {
            }

            @Override
            public void onResponse(String json) {
                try {
                    JSONObject jho = new JSONObject(json);
                    JSONObject  err = jho.optJSONObject("err");
                    int code = err.optInt("code");
                    // Any nonzero code leaves the screen open and shows no message.
                    if (code == 0) {
                        showToast(R.string.suggestion_success);
                        closeActivity(ComplaintsSuggestionsActivity.class.getName());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }





}
