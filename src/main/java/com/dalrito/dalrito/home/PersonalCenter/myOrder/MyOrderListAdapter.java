/*
 * Binds each order in the shared list to a row. A row shows the service name for the order's type,
 * the creation time, the lawyer's head image, and a status label whose outline and text colour
 * depend on the status. A red dot appears on the head image while MessageSubject holds info for
 * that order's id. The list passed in is read directly, so changes to it appear after
 * notifyDataSetChanged. Rows are reused through a HolderView stored as the view's tag.
 */
package com.dalrito.dalrito.home.PersonalCenter.myOrder;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.push.MessageSubject;
import com.dalrito.lawyerframe.push.MessageSubject.OrderInfo;
import com.dalrito.lawyerframe.view.MyImageView;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.home.PersonalCenter.myOrder.MyOrderDataManager.Lawyer;
import com.dalrito.dalrito.home.PersonalCenter.myOrder.MyOrderDataManager.Order;

import java.util.ArrayList;

public class MyOrderListAdapter extends BaseAdapter {
    private BaseActivity baseActivity;
    /**
     * The list is stored as passed in, not copied, so it is the same object MyOrderDataManager
     * fills and clears.
     */
    private ArrayList<Order> data;

    public MyOrderListAdapter(BaseActivity activity, ArrayList<Order> list) {
        baseActivity = activity;
        data = list;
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
        // The position doubles as the id; MyOrderListActivity indexes its list with this id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(baseActivity).inflate(R.layout.my_order_list_item, null);
            holderView.headImg = (MyImageView) convertView.findViewById(R.id.headImg);
            holderView.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            holderView.phoneTv = (TextView) convertView.findViewById(R.id.phoneTv);
            holderView.statusTv = (TextView) convertView.findViewById(R.id.statusTv);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        Order order = data.get(position);
        Lawyer lawyer = order.getLawyer();

        // Unknown service types show an empty name, and nameTv gets the service name, not the
        // lawyer's name.
        holderView.nameTv.setText(getServiceName(order.getServiceType()));

        holderView.phoneTv.setText(order.getCreateTime());
        // The lawyer is null only for orders parsed from a non-object entry.
        if (lawyer != null) {
            baseActivity.doImageRequest(lawyer.getHeadURL(), holderView.headImg, R.drawable.my_head_default, R.drawable.my_head_default);
        } else {
            // No lawyer: the default head, not the photo a recycled row last showed.
            baseActivity.doImageRequest(null, holderView.headImg, R.drawable.my_head_default, R.drawable.my_head_default);
        }
        MyUtils.log(MyOrderListAdapter.class, "stauts=" + getStatusStr(order.getStatus()));
        holderView.statusTv.setText(getStatusStr(order.getStatus()));
        // Runs on every bind and either adds or removes the dot, so a reused row never keeps
        // another order's dot.
        addRedPoint(holderView.headImg, order.getOrderId());
        // Statuses 1, 2, 6 and 9 get the yellow outline; all others, unknown values included, get
        // gray. Both the background and the text colour are set on every bind, so a reused row
        // cannot keep its old style.
        switch (order.getStatus()) {
            case 1:
            case 2:
            case 6:
            case 9:
                holderView.statusTv.setBackgroundResource(R.drawable.yellow_stroke_btn);
                holderView.statusTv.setTextColor(baseActivity.getResources().getColor(R.color.c_fcaa02));
                break;
            default:
                holderView.statusTv.setBackgroundResource(R.drawable.gray_stroke_btn);
                holderView.statusTv.setTextColor(baseActivity.getResources().getColor(R.color.c_999999));
                break;
        }

        return convertView;
    }

    /**
     * Scans MessageSubject's info list in order: the first entry with a matching id adds the dot
     * at the top-right with zero margins and returns, and no match removes any dot.
     */
    protected void addRedPoint(View convertView, long orderId) {
        ArrayList<OrderInfo> orderInfos = MessageSubject.getInstance().getOrderInfoList();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
        layoutParams.rightMargin = MyUtils.dipToPx(baseActivity, 0);
        layoutParams.topMargin = MyUtils.dipToPx(baseActivity, 0);
        for (int i = 0; i < orderInfos.size(); i++) {
            OrderInfo orderInfo = orderInfos.get(i);
            MyUtils.log(MyOrderListAdapter.class, "orderId=" + orderId + " orderInfo=" + orderInfo.getOrderId());
            if (orderId == orderInfo.getOrderId()) {
                MyUtils.addRedPointToTarget(convertView, layoutParams);
                return;
            }
        }
        MyUtils.removeRedPoint(convertView);
    }

    /**
     * Maps service types 1 to 6 to their string resources; any other value gives an empty string.
     */
    private String getServiceName(int id) {
        String serviceNme = "";
        switch (id) {
            case 1:
                serviceNme = baseActivity.getString(R.string.personal_exclusive_consultant);
                break;
            case 2:
                serviceNme = baseActivity.getString(R.string.image_word_consultation_1);
                break;
            case 3:
                serviceNme = baseActivity.getString(R.string.phone_consultation_1);
                break;
            case 4:
                serviceNme = baseActivity.getString(R.string.gps_support_1);
                break;
            case 5:
                serviceNme = baseActivity.getString(R.string.lawsuit_agent_1);
                break;
            case 6:
                serviceNme = baseActivity.getString(R.string.no_lawsuit_cntract);
                break;

        }

        return serviceNme;

    }

    /**
     * Any value outside 1 to 9 shows the literal fallback. Status 8 reuses status 3's text, in the
     * same way that both statuses open the evaluation view when tapped.
     */
    private String getStatusStr(int id) {
        String statusNme = "未知";
        switch (id) {

            case 1:
                statusNme = baseActivity.getString(R.string.my_order_status_1);
                break;
            case 2:
                statusNme = baseActivity.getString(R.string.my_order_status_2);
                break;
            case 3:
                statusNme = baseActivity.getString(R.string.my_order_status_3);
                break;
            case 4:
                statusNme = baseActivity.getString(R.string.my_order_status_4);
                break;
            case 5:
                statusNme = baseActivity.getString(R.string.my_order_status_5);
                break;
            case 6:
                statusNme = baseActivity.getString(R.string.my_order_status_6);
                break;
            case 7:
                statusNme = baseActivity.getString(R.string.my_order_status_7);
                break;
            case 8:
                statusNme = baseActivity.getString(R.string.my_order_status_3);
                break;
            case 9:
                statusNme = baseActivity.getString(R.string.my_order_status_9);
                break;
        }

        return statusNme;

    }

    /**
     * Holds the row's views so a reused row skips the findViewById lookups.
     */
    class HolderView {

        public MyImageView headImg;
        public TextView nameTv;
        public TextView phoneTv;
        public TextView statusTv;

    }
}
