/*
 * Backs the lawyer list with LawyerListItemEntity rows, drawing each row into lawyer_list_item
 * through a view holder and loading its head image through the host activity. Tapping a row asks
 * the server for that lawyer's detail with the adapter's query type while a wait dialog is shown.
 * On error code 0 the reply is saved into LawyerDataManager and LawyerInfoActivity is started,
 * which reads that saved copy. The host activity supplies the requests, the dialog and the image
 * loading.
 */
package com.dalrito.dalrito.lawyer;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseFunctionActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.android.volley.VolleyError;
import com.dalrito.lawyerframe.view.circularImage.CircularImageView;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.login.UserDataManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 律师列表适配器
 */
public class LawyerListAdapter extends BaseAdapter {
    protected AbstractLawyerListActivity baseActivity;
    /**
     * Starts empty. addData appends to this list and setData swaps in the caller's list.
     */
    protected ArrayList<LawyerListItemEntity> data;
    protected int queryType;

    public LawyerListAdapter(AbstractLawyerListActivity baseActivity, int queryType) {
        this.baseActivity = baseActivity;
        data = new ArrayList<LawyerListItemEntity>();
        this.queryType = queryType;
    }

    /**
     * Appends a page, as used for load-more, and redraws at once.
     */
    public void addData(ArrayList<LawyerListItemEntity> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself rather than a copy and does not notify, so the list redraws
     * only on the next notifyDataSetChanged.
     */
    public void setData(ArrayList<LawyerListItemEntity> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when rows are inserted above.
        return position;
    }

    /**
     * One field reused by every getView call, holding only the most recent row's holder.
     */
    protected MyHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views looked up once. A recycled row brings its holder
        // back through the tag set below.
        if (convertView == null) {
            holder = new MyHolder();
            convertView = LayoutInflater.from(baseActivity).inflate(R.layout.lawyer_list_item, null);
            holder.outLl = (LinearLayout) convertView.findViewById(R.id.outLl);
            holder.topLl = (LinearLayout) convertView.findViewById(R.id.topLl);

            holder.consultationLl = (LinearLayout) convertView.findViewById(R.id.consultationLl);
            holder.locationLl = (LinearLayout) convertView.findViewById(R.id.locationLl);
            holder.headImg = (CircularImageView) convertView.findViewById(R.id.headImg);
            holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            holder.companyTv = (TextView) convertView.findViewById(R.id.companyTv);
            holder.scoreTv = (TextView) convertView.findViewById(R.id.scoreTv);
            holder.expertiseTv = (TextView) convertView.findViewById(R.id.expertiseTv);
            holder.distanceTv = (TextView) convertView.findViewById(R.id.distanceTv);
            holder.serviceFrequencyTv = (TextView) convertView.findViewById(R.id.serviceFrequencyTv);
            holder.imageWordPriceTv = (TextView) convertView.findViewById(R.id.imageWordPriceTv);
            holder.phonePriceTv = (TextView) convertView.findViewById(R.id.phonePriceTv);
        } else {
            holder = (MyHolder) convertView.getTag();
        }
        convertView.setTag(holder);
        // Rows are recycled, so the header strip is explicitly shown for row 0 and hidden
        // everywhere else.
        if (position == 0) {
            holder.topLl.setVisibility(View.VISIBLE);
        } else {
            holder.topLl.setVisibility(View.GONE);
        }
        LawyerListItemEntity lawyerListItemEntity = data.get(position);
        holder.consultationLl.setVisibility(View.VISIBLE);
        holder.imageWordPriceTv.setText(lawyerListItemEntity.getImageWordPrice());
        holder.phonePriceTv.setText(lawyerListItemEntity.getPhonePrice());
        // The distance block is hidden when the entity has no distance text.
        if (MyUtils.isEmpty(lawyerListItemEntity.getDistance())) {
            holder.locationLl.setVisibility(View.GONE);
        } else {
            holder.locationLl.setVisibility(View.VISIBLE);
            holder.distanceTv.setText(lawyerListItemEntity.getDistance());
        }

        // The same default head image is given for both drawable arguments.
        baseActivity.doImageRequest(lawyerListItemEntity.getHeadUrl(), holder.headImg, R.drawable.my_head_default, R.drawable.my_head_default);
        holder.nameTv.setText(lawyerListItemEntity.getName());
        holder.companyTv.setText(lawyerListItemEntity.getCompanyName());
        holder.scoreTv.setText(lawyerListItemEntity.getScore());
        holder.expertiseTv.setText(lawyerListItemEntity.getExpertise());
        holder.serviceFrequencyTv.setText(lawyerListItemEntity.getServiceFrequency());
        // The entity rides on the view's tag, so the click handler reads the item bound at click
        // time, not the one bound when the listener was made.
        holder.outLl.setTag(lawyerListItemEntity);
        holder.outLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LawyerListItemEntity lawyerListItemEntity = (LawyerListItemEntity) v.getTag();
                // 根据lawyerId等向服务器请求。将律师详情存在本地。得到响应后，进入律师详情页
                requestLawyerInfo(lawyerListItemEntity);
            }
        });
        return convertView;
    }

    /**
     * The detail screen refreshes with LawyerDataManager's query type, so this sets it before the
     * request goes out.
     */
    protected void requestLawyerInfo(LawyerListItemEntity lawyerListItemEntity) {

        String userId = UserDataManager.getInstance().getUserId(baseActivity);
        String lawyerId = lawyerListItemEntity.getLawyerId();
        LawyerDataManager.getInstance().setQueryType(queryType);
        HashMap<String, String> params = new HashMap<String, String>();
        if (!MyUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        params.put("lawyerId", lawyerId);
        params.put("queryType", queryType + "");
        // The dialog is hidden first in both callbacks, so it closes on success, on a non-zero
        // code and on a request error.
        baseActivity.showWaitDialog();
        baseActivity.doRequestJson(Protocol.LAWYER, params, new BaseFunctionActivity.RequestResult() {
            @Override
            public void onResponse(String data) {
                baseActivity.hideWaitDialog();
                try {
                    JSONObject result = new JSONObject(data);
                    JSONObject errJo = result.optJSONObject("err");
                    int code = errJo.optInt("code");
                    // On any other code the dialog closes and no screen opens.
                    if (code == 0) {
                        // The reply is saved before the detail screen starts, because that screen
                        // reads the lawyer only from LawyerDataManager.
                        LawyerDataManager.getInstance().saveData(baseActivity, data, queryType);
                        startLawyerInfoActivity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrResponse(VolleyError error, String message) {
                baseActivity.hideWaitDialog();
            }
        });
    }

    public void startLawyerInfoActivity() {
        Intent intent = new Intent();
        intent.setClass(baseActivity, LawyerInfoActivity.class);
        baseActivity.startActivity(intent);
    }

    /**
     * Caches one row's views so recycled rows skip the findViewById lookups.
     */
    private class MyHolder {
        public LinearLayout outLl;
        public LinearLayout topLl;
        public LinearLayout consultationLl;
        public LinearLayout locationLl;

        public CircularImageView headImg;
        public TextView nameTv;
        public TextView companyTv;
        public TextView scoreTv;
        public TextView expertiseTv;
        public TextView distanceTv;
        public TextView serviceFrequencyTv;
        public TextView imageWordPriceTv;
        public TextView phonePriceTv;
    }
}
