/*
 * Shows lawyer entries from MainPageData as a horizontal list and opens a lawyer's details when
 * one is tapped. The constructor only inflates the layout, and updataView must run before any tap,
 * because it stores the BaseActivity that requestLawyerInfo uses for the user id, the wait dialog
 * and the request. A tap sends a LAWYER request with the user id and the tapped lawyer id. When
 * the reply's error code is 0, the reply is saved through LawyerDataManager and LawyerInfoActivity
 * is started.
 */
package com.dalrito.dalrito.home.main.view.LawyerFl;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.android.volley.VolleyError;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.home.main.MainPageData;
import com.dalrito.dalrito.lawyer.LawyerDataManager;
import com.dalrito.dalrito.lawyer.LawyerInfoActivity;
import com.dalrito.dalrito.login.UserDataManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LawyerFlView extends LinearLayout {
    private Context context;
    private BaseActivity baseActivity;

    private RecyclerView myRecyclerView;

    private ListAdapterHolder adapter;

    public LawyerFlView(Context context) {
        super(context);
        this.context = context;
        init();

    }

    public void init() {
        // Passing this as the root attaches the inflated layout to this view, so findViewById
        // searches only this view's own tree.
        myRecyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.lawyer_fl, this).findViewById(R.id.myRecyclerview);
    }

    /**
     * Each call builds a new adapter and layout manager from the current MainPageData list and
     * replaces the earlier ones, so calling it again refreshes the list.
     */
    public void updataView(final BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        // The list is final because the click listener below captures it, and tap positions index
        // into this same list that the adapter was built from.
        final ArrayList<LawyerFlViewEntity> data = MainPageData.getInstance().getLawyerData(baseActivity);
        adapter = new ListAdapterHolder(baseActivity, data);
        myRecyclerView.setAdapter(adapter);

//        优化
        myRecyclerView.setHasFixedSize(true);

//        线性，横向排列
        LinearLayoutManager llm = new LinearLayoutManager(context);
        // A horizontal orientation turns the list into one row that scrolls sideways.
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        myRecyclerView.setLayoutManager(llm);

//        动画设置
        myRecyclerView.setItemAnimator(new DefaultItemAnimator());

//      adapter点击事件监听;
        adapter.SetOnItemClickListener(new ListAdapterHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter reports the tapped position, which maps straight into data, so data
                // and adapter must stay in step.
                LawyerFlViewEntity lawyerFlViewEntity = data.get(position);
                requestLawyerInfo(lawyerFlViewEntity);
            }
        });

    }

    /**
     * 按下后请求律师详细信息
     *
     * @param lawyerFlViewEntity
     */

    private void requestLawyerInfo(LawyerFlViewEntity lawyerFlViewEntity) {
//      创建用户数据管理，读取用户id
        String userId = UserDataManager.getInstance().getUserId(baseActivity);
//        获取点击的律师id
        final String lawyerId = lawyerFlViewEntity.getLawywerId();
//        创建请求参数
        HashMap<String, String> body = new HashMap<String, String>();
        body.put("userId", userId);
        body.put("lawyerId", lawyerId);
        body.put("queryType", "0");
        // The wait dialog opened here is hidden in both callbacks, whether the reply succeeds or
        // fails.
        baseActivity.showWaitDialog();
        baseActivity.doRequestJson(Protocol.LAWYER, body, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String json) {
                baseActivity.hideWaitDialog();
                try {
                    JSONObject jso = new JSONObject(json);
                    JSONObject err = jso.optJSONObject("err");
                    // Only code 0 counts as success; any other code just closes the dialog and
                    // stays on this screen.
                    int code = err.optInt("code");
                    if (code == 0) {
                        // The whole reply JSON is saved before the new screen starts, and the
                        // intent below carries no extras.
                        LawyerDataManager.getInstance().saveData(baseActivity, json, 0);
                        startLawyerInfoActivity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrResponse(VolleyError error, String json) {
                // On a network error the dialog is hidden and nothing else happens, so the user
                // stays on this screen without a message.
                baseActivity.hideWaitDialog();

            }
        });
    }

    private void startLawyerInfoActivity() {
        Intent intent = new Intent();
        intent.setClass(baseActivity, LawyerInfoActivity.class);
        baseActivity.startActivity(intent);
    }
}
