/*
 * Helpers shared by the Robolectric tests. They start the stub server and point the app's HTTP
 * proxy at it, drive the main looper until a condition holds, and build the activities the app
 * starts. They also call server endpoints directly to set up accounts, questions and lawyer data.
 * The static app field records which Robolectric application has already been reset, so the
 * singletons are cleared once per test; get, launch and loadMoreOffline all go through server.
 * Checked failures are turned into AssertionError, so the calling test fails with the cause
 * attached.
 */
package com.dalrito.dalrito;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrito.dalrito.home.PersonalCenter.Invite.InviteCodeManager;
import com.dalrito.dalrito.home.PersonalCenter.PersonalCenterFragment;
import com.dalrito.dalrito.home.PersonalCenter.myOrder.MyOrderDataManager;
import com.dalrito.dalrito.home.discovery.DiscoveryDataManager;
import com.dalrito.dalrito.lawyer.LawyerDataManager;
import com.dalrito.dalrito.lawyer.LawyerInfoActivity;
import com.dalrito.dalrito.lawyer.LawyerListDataManager;
import com.dalrito.dalrito.login.UserDataManager;
import com.dalrito.lawyerframe.push.MessageSubject;
import com.dalrito.stubserver.StubServer;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** 测试共用：只启动一次服务端替身，有界地运行主线程直到条件成立，经服务端登录。 */
public final class TestSupport {

    /**
     * Holds the application for which the singletons were last reset; a different application
     * instance means a new test has begun.
     */
    private static Context app;

    private TestSupport() {
    }

    /** 服务端替身，连同指向它的 http 代理设置；每个测试头一次调用时像新进程那样清空应用的单例（它们跨测试留着） */
    public static StubServer server() {
        // The comparison is by identity, so the reset runs only on the first call after
        // Robolectric creates a new application.
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            UserDataManager.getInstance().clear(app);
            LawyerListDataManager.getInstance().setStartFlag(app, null);
            MyOrderDataManager.getInstance().clearData();
            DiscoveryDataManager.getInstance().setMyData(null);
            MessageSubject.getInstance().clearAll(app);
            InviteCodeManager.getInstance().setJson("{}");
        }
        try {
            return StubServer.startAndProxy();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** 运行主线程 looper（网络回答在它上面到达），直到条件成立；至多 15 秒 */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each pass idles the looper first, so a condition that is already met after the
            // pending tasks run returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition, so a condition that becomes true
            // on the last pass still succeeds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The 20 ms sleep gives background network threads time to post their results
                // before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** 像登录页那样经服务端登录，并把回答交给 UserDataManager；返回回答 */
    public static String login(String phoneNo, String password) {
        String body = get(Protocol.LOGIN + "?phoneNo=" + phoneNo + "&password=" + password
                + "&phoneType=android&model=test&iosDeviceToken=&deviceToken=test");
        // The raw response is stored the same way the login page stores it, so later getUserId
        // calls return this account.
        UserDataManager.getInstance().setUserData(app, body);
        return body;
    }

    /** 经服务端用短信验证码注册一个新手机号（密码 123456）并登录；返回手机号 */
    public static String newUser() {
        return newUser("");
    }

    /** 同上，注册时填上邀请码 inviteCode */
    public static String newUser(String inviteCode) {
        // %08d pads the random number to 8 digits, so 42 becomes 13900000042.
        String phoneNo = String.format("139%08d", new Random().nextInt(100000000));
        try {
            String codeId = new JSONObject(get(Protocol.SMSCODE + "?phoneNo=" + phoneNo)).getString("codeId");
            // The code comes from the stub server's record of the last SMS sent to this number,
            // and the codeId from the SMSCODE answer ties the code to that request.
            String body = get(Protocol.REGIST + "?phoneNo=" + phoneNo + "&code=" + server().lastSmsCode(phoneNo)
                    + "&codeId=" + codeId + "&password=123456&phoneType=android&model=test&deviceToken=test&inviteCode=" + inviteCode);
            UserDataManager.getInstance().setUserData(app, body);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return phoneNo;
    }

    /** 登录的用户经服务端提一个免费问题，律师 lawyerId 接下它；返回由此开的对话的 chatId */
    public static String takenQuestion(long lawyerId, String question) {
        try {
            // This uses the id of the user currently logged in, so login or newUser must be called
            // first.
            String freeaskId = new JSONObject(get(Protocol.FREE_ASK_SEND + "?userId=" + UserDataManager.getInstance()
                    .getUserId(RuntimeEnvironment.getApplication()) + "&content=" + URLEncoder.encode(question, "UTF-8"))).getString("freeaskId");
            // This order endpoint comes from the framework's Protocol class, unlike the other
            // endpoints used here.
            return new JSONObject(get(com.dalrito.lawyerframe.Protocol.FREE_ASK_ORDER + "?freeaskId=" + freeaskId
                    + "&lawyerId=" + lawyerId)).getString("chatId");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * 经友盟替身的 PushAgent 把一条推送交给应用启动时登记的推送服务（像系统那样建起它），custom 为
     * {"aps":{alert, actionKey, info}}；info 是 JSON 对象的文字。应用没开启推送或没登记服务时推送不到
     */
    public static void push(String actionKey, String alert, String info) {
        try {
            // The info text is parsed into a JSON object, so invalid JSON makes the test fail at
            // this point.
            JSONObject aps = new JSONObject().put("alert", alert).put("actionKey", actionKey).put("info", new JSONObject(info));
            push(new JSONObject().put("aps", aps).toString());
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** 同上，custom 照给的文字 */
    public static void push(String custom) {
        Context c = RuntimeEnvironment.getApplication();
        try {
            // Title and text are left empty; only custom carries the message.
            String body = new JSONObject().put("title", "").put("text", "").put("custom", custom).toString();
            PushAgent.getInstance(c).deliver(body);
            // Delivering the push only records a service start, so that intent is taken off the
            // queue and the service is created and given one start command, as the system would
            // do.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null) {
                Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                        .create().startCommand(0, 1);
            }
        } catch (JSONException | ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // The looper is idled afterwards so that anything the service posts to the main thread
        // runs before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 等到应用启动下一个页面，像系统那样把它建起来并显示 */
    public static Activity next() {
        ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
        // peek leaves the intent in the queue, so getNextStartedActivity can take it after the
        // wait.
        waitUntil("a started activity", () -> shadow.peekNextStartedActivity() != null);
        return build(shadow.getNextStartedActivity());
    }

    private static Activity build(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, post-create, resume and visible, so the returned activity
            // is already shown.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** 像桌面那样启动清单的启动页，返回它随后打开的页面（首页） */
    public static Activity launch() {
        server();
        build(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return next();
    }

    /** 手指在 view 上从 (x, fromY) 竖直拖到 toY 再抬起（下拉刷新、上拉加载） */
    public static void drag(View view, float x, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // All the events share one timestamp. A MOVE at the starting point comes before the MOVE
        // to toY, so the view sees the whole distance as a single step.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** 在列表底部上拉一次，而这次连不上服务端：等加载结束，再把代理指回服务端 */
    public static void loadMoreOffline(ListView list) {
        // Port 1 makes HTTPS requests through the proxy fail to connect; the call to server at the
        // end restores the proxy.
        System.setProperty("https.proxyPort", "1");
        drag(list, list.getWidth() / 2, list.getHeight() - 10, list.getHeight() - 410);
        TextView footer = list.findViewById(R.id.pull_footer_label);
        // The footer label changes away from its loading text when the failed request finishes.
        waitUntil("failed load", () -> !"正在加载…".contentEquals(footer.getText()));
        server();
    }

    /** 等到页面上显示出这段文字，点它所在的可点的那一层 */
    public static void tap(Activity activity, String text) {
        waitUntil(text, () -> shown(activity.getWindow().getDecorView(), text) != null);
        View v = shown(activity.getWindow().getDecorView(), text);
        // Walks up from the matching text to the nearest ancestor that has a click listener.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View shown(View v, String text) {
        // isShown requires the view and all its ancestors to be visible, so hidden copies of the
        // same text are ignored.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // The search is depth-first in child order, so the first visible match in layout order
        // wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** 像律师列表那样取来律师详情存好，再打开律师详情页 */
    public static Activity lawyerPage(long lawyerId) {
        // Fetches the lawyer with queryType 0 for the logged-in user and saves the result under
        // index 0 before the details page is built, as the lawyer list does.
        LawyerDataManager.getInstance().saveData(app, get(Protocol.LAWYER + "?userId="
                + UserDataManager.getInstance().getUserId(app) + "&lawyerId=" + lawyerId + "&queryType=0"), 0);
        return Robolectric.buildActivity(LawyerInfoActivity.class).setup().get();
    }

    /** 启动应用并打开 "我的" 页卡，返回首页 */
    public static Activity personalCentre() {
        Activity home = launch();
        ((ViewGroup) home.findViewById(R.id.page_btn_4)).getChildAt(0).performClick();
        waitUntil("personal centre", () -> {
            Fragment tab = ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.content);
            return tab instanceof PersonalCenterFragment && tab.isResumed();
        });
        return home;
    }

    /** 经代理向服务端替身发 GET，返回回答正文 */
    public static String get(String url) {
        server();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Responses with status 400 or higher are read from the error stream, so their body is
            // still returned.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
