/*
 * Robolectric tests that buy each service as a user would. Each test logs in to a seeded account
 * or registers a new one through TestSupport, opens a page, and taps through to payment, which is
 * settled with the PayTest helpers. Results are checked through toasts, started intents, finishing
 * activities and fresh server queries such as the balance. After each test, the unpaid hook resets
 * BillingStandIn so that a paid state does not carry over.
 */
package com.dalrito.dalrito.business;

import static com.dalrito.dalrito.pay.PayTest.balance;
import static com.dalrito.dalrito.pay.PayTest.pay;
import static com.dalrito.dalrito.pay.PayTest.payByThirdParty;
import static com.dalrito.dalrito.pay.PayTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.TestSupport;
import com.dalrito.dalrito.business.contractExpert.ContractListActivity;
import com.dalrito.dalrito.business.fastPhone.FastPhoneActivity;
import com.dalrito.dalrito.business.freeConsultation.MyFreeConsulationActivity;
import com.dalrito.dalrito.business.lawsuitAgent.LawsuitAgentActivity;
import com.dalrito.dalrito.login.UserDataManager;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.modules.message.ConversationActivity;
import com.dalrito.stub.billing.BillingStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/** 购买各项服务：免费提问、图文、电话、专属顾问、现场支持、诉讼代理、合同、快速电话 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void unpaid() {
        // A test may mark billing as paid, so resetting it here makes the next test start unpaid.
        BillingStandIn.setPaidForTest(false);
    }

    /** 手机在 (lng, lat) 定到位 */
    public static void locate(double lng, double lat) {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted and the GPS provider enabled so that the app's location
        // request can succeed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(lng);
        l.setLatitude(lat);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    @Test
    public void freeQuestionWithPhotoAndPickedCity() throws Exception {
        TestSupport.newUser();
        locate(121.47, 31.23);
        // The question page is built directly, without going through the home screen.
        Activity ask = Robolectric.buildActivity(MyFreeConsulationActivity.class).setup().get();
        // A short idle lets location work queued at startup run before the test polls for the fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        TestSupport.waitUntil("located", () -> UserDataManager.getInstance().getaMapLocation() != null);
        ask.findViewById(R.id.id_gps).performClick();
        ShadowActivity.IntentForResult city = shadowOf(ask).getNextStartedActivityForResult();
        // Answers the city picker as if the user had chosen Shanghai.
        shadowOf(ask).receiveResult(city.intent, Activity.RESULT_OK, new Intent().putExtra("location", "上海市"));
        // 从相册先后选三张图（大小各不同）
        File[] pngs = new File[3];
        for (int i = 0; i < 3; i++) {
            pngs[i] = new File(app.getCacheDir(), "question" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(pngs[i])) {
                // Widths of 40, 41 and 42 make the bytes of each file differ, so the order check
                // below can tell the files apart.
                Bitmap.createBitmap(40 + i, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ask.findViewById(R.id.id_add_img).performClick();
            // The secondMenu entry of the image dialog leads to the album; the result hands back
            // the file's URI.
            ShadowDialog.getLatestDialog().findViewById(R.id.secondMenu).performClick();
            ShadowActivity.IntentForResult album = shadowOf(ask).getNextStartedActivityForResult();
            shadowOf(ask).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pngs[i])));
        }
        ((TextView) ask.findViewById(R.id.contentField)).setText("房东不退押金怎么办？");
        TestSupport.tap(ask, "提交");
        TestSupport.waitUntil("asked", ask::isFinishing);
        assertEquals("提问成功！", ShadowToast.getTextOfLatestToast());
        // 服务端按添加的顺序收到图片：这个提问是下一个提问的前一个
        String userId = UserDataManager.getInstance().getUserId(app);
        // A freeaskId of 57 for the new question would mean that the submitted question has id 56.
        long next = new JSONObject(TestSupport.get(Protocol.FREE_ASK_SEND + "?userId=" + userId + "&content=x")).getLong("freeaskId");
        JSONArray pics = new JSONObject(TestSupport.get(com.dalrito.lawyerframe.Protocol.FREE_ASK_DETAIL_C + "?userId=" + userId
                + "&freeaskId=" + (next - 1))).getJSONObject("freeask").getJSONArray("picList");
        for (int i = 0; i < 3; i++) {
            // Each stored picture URL must serve exactly the bytes of the file added at that
            // position; both sides are decoded as UTF-8 before comparing.
            assertEquals(new String(Files.readAllBytes(pngs[i].toPath()), "UTF-8"), TestSupport.get(pics.getString(i)));
        }
    }

    @Test
    public void imageTextPaidFromBalanceOpensChatAndOpensItAgainInService() throws Exception {
        TestSupport.login("13800000061", "123456");
        // The balance is read before buying, so the charge of 20 can be checked afterwards.
        double before = balance();
        TestSupport.tap(TestSupport.lawyerPage(4), "图文咨询");
        pay(TestSupport.next(), true);
        // The payment flow starts one more page, which is built before the conversation intent is
        // checked.
        TestSupport.next();
        assertEquals("刘芳", started(ConversationActivity.class).getStringExtra("name"));
        assertEquals(before - 20, balance(), 0.001);
        // The chat id saved after paying must be reused when the service is opened again, rather
        // than a new chat being started.
        String chatId = Mysharedperferences.getIinstance().getChatId(app);
        TestSupport.tap(TestSupport.lawyerPage(4), "图文咨询");
        started(ConversationActivity.class);
        assertEquals(chatId, Mysharedperferences.getIinstance().getChatId(app));
    }

    @Test
    public void phonePackageBoughtThenCalledNow() throws Exception {
        TestSupport.login("13800000061", "123456");
        TestSupport.tap(TestSupport.lawyerPage(2), "电话咨询");
        Activity phone = TestSupport.next();
        phone.findViewById(R.id.buyBtn).performClick();
        pay(TestSupport.next(), true);
        TestSupport.next();
        phone.findViewById(R.id.callNowBtn).performClick();
        Intent call = started(null);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01062002002", call.getDataString());
        JSONObject tel = new JSONObject(TestSupport.get(Protocol.TELCHATINFO + "?userId=61&lawyerId=2"));
        // The server's count of calls left for this user and lawyer is expected to be 4 after the
        // purchase and the call.
        assertEquals(4, tel.getInt("callLeftNo"));
    }

    @Test
    public void personalLawyerBoughtThroughThirdParty() {
        TestSupport.login("13800000061", "123456");
        TestSupport.tap(TestSupport.lawyerPage(5), "个人专属顾问");
        // The buy button on the service page starts the payment page.
        TestSupport.next().findViewById(R.id.buyNowBtn).performClick();
        Activity pay = TestSupport.next();
        // Chooses the quarterly term before paying through the third party.
        TestSupport.tap(pay, "一季");
        payByThirdParty(pay);
        TestSupport.tap(TestSupport.lawyerPage(5), "个人专属顾问");
        // Opening the service again after paying only shows a toast saying the service is in
        // progress.
        assertEquals("服务正在进行中。。。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveSupportCallsTheLawyerToWhereTheUserIs() {
        TestSupport.newUser();
        locate(116.40, 39.91);
        TestSupport.tap(TestSupport.lawyerPage(6), "现场支持");
        Activity live = TestSupport.next();
        // The price loads asynchronously, so the test waits until the cost field shows 800.0
        // before paying.
        TestSupport.waitUntil("price", () -> "800.0".contentEquals(((TextView) live.findViewById(R.id.cost)).getText()));
        live.findViewById(R.id.pay_button).performClick();
        TestSupport.waitUntil("called", live::isFinishing);
        assertEquals("呼叫成功，请耐心等待律师电话。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lawsuitEntrustedFromTheDeclarationThroughTheLawyerList() {
        TestSupport.newUser();
        Activity declaration = Robolectric.buildActivity(LawsuitAgentActivity.class).setup().get();
        // Agreeing to the declaration starts the lawyer list page.
        declaration.findViewById(R.id.agreeButton).performClick();
        // Tapping a lawyer's name in the list opens that lawyer's page.
        TestSupport.tap(TestSupport.next(), "吴刚 律师");
        TestSupport.tap(TestSupport.next(), "诉讼代理");
        Activity agent = TestSupport.next();
        agent.findViewById(R.id.buyNowBtn).performClick();
        TestSupport.waitUntil("entrusted", agent::isFinishing);
        assertEquals("委托关系已建立，请等候律师服务。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contractBoughtForTwoCopies() throws Exception {
        TestSupport.login("13800000061", "123456");
        double before = balance();
        ActivityController<ContractListActivity> contracts = Robolectric.buildActivity(ContractListActivity.class).setup();
        ListView list = contracts.get().findViewById(R.id.pull_list_view);
        TestSupport.waitUntil("contracts", () -> list.getAdapter().getCount() > 2);
        // 回到列表时还是这几份合同，不再接一遍
        int shown = list.getAdapter().getCount();
        contracts.pause().resume();
        assertEquals(shown, list.getAdapter().getCount());
        TestSupport.tap(contracts.get(), "房屋租赁合同");
        TestSupport.tap(TestSupport.next(), "陈立 律师");
        TestSupport.tap(TestSupport.next(), "合同服务");
        Activity pay = TestSupport.next();
        // The plus button raises the order to two copies, so the balance drops by 500 in total.
        pay.findViewById(R.id.btn_plus).performClick();
        pay(pay, true);
        TestSupport.next();
        // After payment, the payment page finishes itself.
        assertTrue(pay.isFinishing());
        assertEquals(before - 500, balance(), 0.001);
    }

    @Test
    public void quickCallWithTooLittleBalanceIsPaidFirst() {
        TestSupport.newUser();
        Activity fast = Robolectric.buildActivity(FastPhoneActivity.class).setup().get();
        fast.findViewById(R.id.agreeBtn).performClick();
        Activity pay = TestSupport.next();
        // A new user's balance is too low, so the quick call goes to payment first, with a cost of
        // 30.0.
        assertEquals("30.0", ((TextView) pay.findViewById(R.id.cost)).getText().toString());
        payByThirdParty(pay);
        assertTrue(pay.isFinishing());
    }
}
