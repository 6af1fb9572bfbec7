package com.dalrito.dalrito;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalrito.dalrito.login.UserDataManager;
import com.dalrito.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

/** 测试共用：只启动一次服务端替身，有界地运行主线程直到条件成立，经服务端登录。 */
public final class TestSupport {

    private TestSupport() {
    }

    /** 服务端替身，连同指向它的 http 代理设置 */
    public static StubServer server() {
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
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** 像登录页那样经服务端登录，并把回答交给 UserDataManager；返回回答 */
    public static String login(String phoneNo, String password) {
        server();
        String body = get(Protocol.LOGIN + "?phoneNo=" + phoneNo + "&password=" + password
                + "&phoneType=android&model=test&iosDeviceToken=&deviceToken=test");
        Context context = RuntimeEnvironment.getApplication();
        UserDataManager.getInstance().setUserData(context, body);
        return body;
    }

    /** 等到应用启动下一个页面，像系统那样把它建起来并显示 */
    public static Activity next() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitUntil("a started activity", () -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** 经代理向服务端替身发 GET，返回回答正文 */
    public static String get(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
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
