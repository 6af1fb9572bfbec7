/*
 * Drives the payment page through Robolectric in real flows: a wallet recharge, a lawsuit fee paid
 * from My Orders, and a consultation order that is first refused and later paid. It also opens
 * each pay view from the debug screens. Checks look at toasts, whether the page is finishing, and
 * the order list and balance read back from the server with TestSupport.get. The helpers share the
 * application's queue of started activities: pay checks a radio button and presses pay,
 * payByThirdParty waits for the next start and confirms the payment on the server, and
 * TestSupport.next hands back the page that was started.
 */
package com.dalrito.dalrito.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.TestSupport;
import com.dalrito.dalrito.home.PersonalCenter.MyWaMoney.MyWaMoneyActivity;
import com.dalrito.dalrito.home.PersonalCenter.myOrder.MyOrderListActivity;
import com.dalrito.dalrito.login.UserDataManager;
import com.dalrito.dalrito.test.SunisTestMainActivity;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.modules.message.ConversationActivity;
import com.dalrito.stub.billing.BillingStandIn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** 支付页：充值、从我的订单付待付款订单、调试页的各个支付视图，以及没选价格、余额不足、第三方未付款 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs after every test and puts the paid flag back to false, so the next test's third-party
     * payments answer unpaid unless that test sets the flag again.
     */
    @After
    public void unpaid() {
        BillingStandIn.setPaidForTest(false);
    }

    /** 在支付页选余额支付（否则支付宝）并确认 */
    public static void pay(Activity pay, boolean balance) {
        ((RadioButton) pay.findViewById(balance ? R.id.payBalanceRb : R.id.payThirdRb)).setChecked(true);
        // The pay button acts on whichever radio button was checked just before, so the checked
        // state must be set first.
        pay.findViewById(R.id.payBtn).performClick();
    }

    /** 支付宝付款：替身答已付，第三方随即通知服务端；建起随后的付款结果页 */
    public static Activity payByThirdParty(Activity pay) {
        // The flag has to be set before the click, because the payment answer is produced while
        // pay() runs.
        BillingStandIn.setPaidForTest(true);
        pay(pay, false);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // peekNextStartedActivity only looks at the queue and leaves the start in place, so the
        // TestSupport.next call on the following lines still receives the result page.
        TestSupport.waitUntil("pay result", () -> app.peekNextStartedActivity() != null);
        // The server confirms the order whose id the pay flow stored in Mysharedperferences. The
        // id is parsed as a long, so a stored id that is not numeric throws NumberFormatException.
        TestSupport.server().confirmPayment(Long.parseLong(Mysharedperferences.getIinstance().getOrderId(app())));
        return TestSupport.next();
    }

    /** 应用随后要打开的页面（cls 为 null 时不查是哪个） */
    public static Intent started(Class<?> cls) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        TestSupport.waitUntil("a started activity", () -> app.peekNextStartedActivity() != null);
        // Unlike peek, this call removes the start from the queue, so a second call to started()
        // sees the start after it.
        Intent intent = app.getNextStartedActivity();
        if (cls != null) {
            // Compares fully qualified class names of the intent's component. When cls is null the
            // intent is returned unchecked.
            assertEquals(cls.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    private static String userId() {
        return UserDataManager.getInstance().getUserId(app());
    }

    public static double balance() throws JSONException {
        // Reads the "balance" field of the server's BALANCE_INFO answer for the current user, so
        // the check does not depend on what the UI shows. This constant comes from
        // lawyerframe.Protocol, not the app's Protocol.
        return new JSONObject(TestSupport.get(com.dalrito.lawyerframe.Protocol.BALANCE_INFO + "?userId=" + userId())).getDouble("balance");
    }

    private static JSONArray orders() throws JSONException {
        return new JSONObject(TestSupport.get(Protocol.ORDERLIST + "?userId=" + userId())).getJSONArray("orderList");
    }

    /** 我的订单里点第一行 */
    private static void payFirstOrder() {
        Activity list = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.pull_list_view);
        // Waits until the list holds at least one row besides its header and footer views. The
        // click position equals the header count, which is the first data row.
        TestSupport.waitUntil("orders", () -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
    }

    private static Activity recharge() {
        Activity wallet = Robolectric.buildActivity(MyWaMoneyActivity.class).setup().get();
        TextView money = wallet.findViewById(R.id.money_count);
        // The wallet must have shown some balance text, a sign that it has loaded, before the
        // recharge button is pressed.
        TestSupport.waitUntil("balance", () -> money.getText().length() > 0);
        wallet.findViewById(R.id.btn_recharge).performClick();
        return TestSupport.next();
    }

    @Test
    public void walletRechargedThroughThirdPartyOnceAPriceIsPicked() throws Exception {
        TestSupport.newUser();
        Activity pay = recharge();
        // The balance option is hidden on a recharge page, so only third-party payment is offered.
        assertEquals(View.GONE, pay.findViewById(R.id.payBalanceRb).getVisibility());
        pay.findViewById(R.id.payBtn).performClick();
        assertEquals(app().getString(R.string.pay_no_price), ShadowToast.getTextOfLatestToast());
        // Pressing pay without a price only shows a toast; no order reaches the server.
        assertEquals(0, orders().length());
        TestSupport.tap(pay, "100.0");
        payByThirdParty(pay);
        assertTrue(pay.isFinishing());
        // A new user starts at 0, so after the confirmed 100.0 recharge the server balance is 100
        // within 0.001.
        assertEquals(100, balance(), 0.001);
    }

    @Test
    public void lawsuitFeePaidFromMyOrders() throws Exception {
        TestSupport.newUser();
        // Creates the lawsuit order for lawyer 7 directly on the server, so My Orders has exactly
        // one pending row to pay.
        TestSupport.get(Protocol.CONFIRMLAWSUIT + "?userId=" + userId() + "&lawyerId=7");
        payFirstOrder();
        Activity pay = TestSupport.next();
        assertEquals("3000", ((TextView) pay.findViewById(R.id.cost)).getText().toString());
        payByThirdParty(pay);
        JSONArray orders = orders();
        assertEquals(1, orders.length());
        // Paying does not add a row: the single order now has status 1.
        assertEquals(1, orders.getJSONObject(0).getInt("status"));
    }

    @Test
    public void tooSmallBalanceRefusedThenUnpaidAnswerLeavesTheOrderUnpaidUntilItIsPaidAgainFromMyOrders() throws Exception {
        TestSupport.newUser();
        TestSupport.tap(TestSupport.lawyerPage(4), "图文咨询");
        Activity pay = TestSupport.next();
        pay(pay, true);
        TestSupport.waitUntil("refused", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        // The refused balance payment leaves the page open and creates no order.
        assertEquals(0, orders().length());
        pay(pay, false);
        TestSupport.waitUntil("unpaid", () -> app().getString(R.string.pay_unpaid).equals(ShadowToast.getTextOfLatestToast()));
        // With the paid flag false, the third-party answer shows pay_unpaid and leaves the order
        // with status 6.
        assertEquals(6, orders().getJSONObject(0).getInt("status"));
        payFirstOrder();
        payByThirdParty(TestSupport.next());
        // Paying the order again from My Orders ends with the app opening ConversationActivity,
        // and the order count stays 1 with status 1.
        started(ConversationActivity.class);
        assertEquals(1, orders().length());
        assertEquals(1, orders().getJSONObject(0).getInt("status"));
    }

    @Test
    public void debugScreensOpenEachPayView() {
        Activity main = Robolectric.buildActivity(SunisTestMainActivity.class).setup().get();
        main.findViewById(R.id.pay).performClick();
        Activity select = TestSupport.next();
        // Each button starts its own pay page from the same selection screen. The check requires
        // payContentFl to hold exactly one child, the view for that kind of payment.
        for (int button : new int[]{R.id.imgtext, R.id.quickcall, R.id.contractreview, R.id.paycallsupport, R.id.paylawyer}) {
            select.findViewById(button).performClick();
            Activity pay = TestSupport.next();
            assertEquals(1, ((ViewGroup) pay.findViewById(R.id.payContentFl)).getChildCount());
        }
    }
}
