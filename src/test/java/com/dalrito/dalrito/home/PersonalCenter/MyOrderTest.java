/*
 * Robolectric test of the order list and of what tapping an order does in each status. Red-dot
 * state lives in the shared MessageSubject. The test fills it from the server the way the home
 * screen does, then opens the list. It checks that listing clears the dot on the server and that
 * tapping clears it locally. tapOrder finds an order by id in MyOrderDataManager's list, so that
 * list and the adapter must share one order for the row positions to match.
 */
package com.dalrito.dalrito.home.PersonalCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.TestSupport;
import com.dalrito.dalrito.home.PersonalCenter.myOrder.MyOrderDataManager;
import com.dalrito.dalrito.pay.PayActivity;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.modules.estimate.EstimateActivity;
import com.dalrito.lawyerframe.modules.estimate.UserEstimateViewActivity;
import com.dalrito.lawyerframe.push.MessageSubject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** 我的订单：列表（红点随列出在服务端消掉、点一行在本地消掉）与各状态点开的去处 */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {

    /**
     * Finds the order's index in the data manager's list and clicks the matching row offset by
     * headers. Index 2 with one header clicks position 3 with id 2. Throws AssertionError if the
     * order is not loaded.
     */
    private static void tapOrder(ListView list, long orderId) {
        List<MyOrderDataManager.Order> orders = MyOrderDataManager.getInstance().getOrderList();
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).getOrderId() == orderId) {
                int pos = i + list.getHeaderViewsCount();
                // performItemClick calls the list's item click listener with the row view built
                // here.
                list.performItemClick(list.getAdapter().getView(pos, null, list), pos, i);
                return;
            }
        }
        throw new AssertionError("no order " + orderId);
    }

    /**
     * True while MessageSubject still holds a red-dot entry for this order id.
     */
    private static boolean redPoint(long orderId) {
        for (MessageSubject.OrderInfo info : MessageSubject.getInstance().getOrderInfoList()) {
            if (info.getOrderId() == orderId) return true;
        }
        return false;
    }

    @Test
    public void ordersListedAndEachStatusActs() throws Exception {
        TestSupport.login("13800000081", "123456");
        Context app = RuntimeEnvironment.getApplication();
        // 点开推送时首页那样取红点：订单 802 的状态变了
        MessageSubject.getInstance().saveData(app, TestSupport.get(Protocol.GETRED + "?userId=81"));
        // Order 802 must carry a dot before the list is opened, so the later assertFalse shows
        // that the tap cleared it.
        assertTrue(redPoint(802));
        TestSupport.personalCentre().findViewById(R.id.myOrderLl).performClick();
        Activity orders = TestSupport.next();
        // The loading overlay becomes GONE once the first page has loaded.
        TestSupport.waitUntil("orders", () -> orders.findViewById(R.id.loadRl).getVisibility() == View.GONE);
        JSONArray server = new JSONObject(TestSupport.get(Protocol.ORDERLIST + "?userId=81&page=1&size=20")).getJSONArray("orderList");
        List<MyOrderDataManager.Order> shown = MyOrderDataManager.getInstance().getOrderList();
        // The shown orders must match the server's first page of 20 in count and in sequence.
        assertEquals(server.length(), shown.size());
        for (int i = 0; i < shown.size(); i++) {
            assertEquals(server.getJSONObject(i).getLong("orderId"), shown.get(i).getOrderId());
        }
        ListView list = orders.findViewById(R.id.pull_list_view);
        assertEquals("服务中", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.statusTv)).getText().toString());
        // 列出后服务端不再报这个红点；点这一行本地的红点也没了，待评价的去评价
        assertEquals(0, new JSONObject(TestSupport.get(Protocol.GETRED + "?userId=81")).getJSONArray("orderInfo").length());
        tapOrder(list, 802);
        assertFalse(redPoint(802));
        Activity estimate = TestSupport.next();
        assertTrue(estimate instanceof EstimateActivity);
        // Tapping an order that awaits rating stores its order id and lawyer id in shared
        // preferences.
        assertEquals("802", Mysharedperferences.getIinstance().getOrderId(app));
        assertEquals("9", Mysharedperferences.getIinstance().getLawyerId(app));
        // 这个订单没有对话，也能评价
        TestSupport.tap(estimate, "提交");
        // The rating page closes only after the submission is answered, so the test waits rather
        // than asserting at once.
        TestSupport.waitUntil("rated", estimate::isFinishing);
        tapOrder(list, 805);
        // A cancelled order shows its status as a toast.
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        tapOrder(list, 803);
        assertTrue(TestSupport.next() instanceof UserEstimateViewActivity);
        tapOrder(list, 804);
        assertTrue(TestSupport.next() instanceof PayActivity);
    }
}
