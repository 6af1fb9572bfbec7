/*
 * Shows the first customer review of a lawyer and links to the full review list and to that
 * review's detail page. The constructor sets up the layout and both tap handlers, while updateView
 * supplies the host activity and the data. Both handlers start activities through baseActivity, so
 * they rely on updateView having run. The shown review is kept in customerReply, so the detail tap
 * can pass its comment id along with the current user and lawyer ids.
 */
package com.dalrito.dalrito.lawyer.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.modules.estimate.EstimateDetailActivity;
import com.dalrito.lawyerframe.modules.estimate.LawyerEstimateDetailListActivity;
import com.dalrito.lawyerframe.view.MyImageView;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.lawyer.LawyerDataManager;
import com.dalrito.dalrito.login.UserDataManager;

import java.util.ArrayList;

public class CustomerReplyFlView extends LinearLayout {
    private BaseActivity baseActivity;
    private Context context;

    private LinearLayout moreCommentLl;
    private MyImageView headIv;
    private TextView phoneNoTv;
    private TextView contentTv;
    private TextView notesTv;
    private TextView serviceScoreTv;
    private LinearLayout customerLl;
    private View view;

    private LawyerDataManager.CustomerReply customerReply;

    public CustomerReplyFlView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init(){
        // Inflating with this as root attaches the layout to this view and returns it, so every
        // lookup below searches this view.
        view = LayoutInflater.from(context).inflate(R.layout.customer_fl_view,this);

        moreCommentLl = (LinearLayout) view.findViewById(R.id.moreCommentLl);
        headIv = (MyImageView) view.findViewById(R.id.headIv);
        phoneNoTv = (TextView) view.findViewById(R.id.phoneNoTv);
        contentTv = (TextView) view.findViewById(R.id.contentTv);
        notesTv = (TextView) view.findViewById(R.id.notesTv);
        serviceScoreTv = (TextView) view.findViewById(R.id.serviceScoreTv);
        customerLl = (LinearLayout) view.findViewById(R.id.customerLl);

        setOnClickListener();
    }

    private void setOnClickListener() {
        moreCommentLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.log(CustomerReplyFlView.class,"获取更多评论");
                baseActivity.startActivity(new Intent(baseActivity, LawyerEstimateDetailListActivity.class));
            }
        });

        // Does nothing until updateView stores a review, so with no reviews the tap is ignored.
        customerLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.log(CustomerReplyFlView.class,"用户评论详情");
                if(customerReply != null){
                    String commentId = customerReply.getCommentId();
                    String userId = UserDataManager.getInstance().getUserId(baseActivity);
                    String lawyerId = LawyerDataManager.getInstance().getLawyerId(baseActivity);

                    // The detail screen receives commentId, userId and lawyerId in a bundle; both
                    // ids come from the singleton managers.
                    Intent intent = new Intent(baseActivity,EstimateDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("commentId", commentId);
                    bundle.putString("userId", userId);
                    bundle.putString("lawyerId", lawyerId);
                    intent.putExtras(bundle);
                    baseActivity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Only the first reply is shown. With a null or empty list the views keep their current
     * contents and customerReply keeps its earlier value.
     */
    public void updateView(BaseActivity baseActivity,LawyerDataManager.LawyerInfo lawyerInfo){
        this.baseActivity = baseActivity;
        ArrayList<LawyerDataManager.CustomerReply> customerReplyList = lawyerInfo.getCustomerReplyList();
        if(customerReplyList != null && customerReplyList.size() != 0){
            customerReply = customerReplyList.get(0);
            // A blank head URL skips the request and leaves whatever image the view already holds.
            if(!MyUtils.isEmpty(customerReply.getHeadUrl())){
                baseActivity.doImageRequest(customerReply.getHeadUrl(),
                        headIv,R.drawable.my_head_default,R.drawable.my_head_default);
            }
            phoneNoTv.setText(customerReply.getPhoneNo());
            // The formatted text is built even when content is empty, but in that case a fixed
            // placeholder is shown instead; the notes below follow the same rule.
            String content = String.format(getResources().getString(R.string.lawyer_customer_reply_content),customerReply.getContent());
            if(TextUtils.isEmpty(customerReply.getContent())){
                contentTv.setText("内容：暂无");
            }else {
                contentTv.setText(content);
            }

            String complete = String.format(getResources().getString(R.string.lawyer_customer_reply_complete),customerReply.getNotes());
            if(TextUtils.isEmpty(customerReply.getNotes())){
                notesTv.setText("评价：暂无");
            }else {
                notesTv.setText(complete);
            }
            // Concatenation turns the score into text whatever its numeric type.
            serviceScoreTv.setText(""+customerReply.getServiceScore());
        }
    }
}
