/*
 * Robolectric tests of push handling: TestSupport.push delivers a push with an actionKey, a text
 * and extras JSON, and the tests look at what follows. They check the notifications posted to the
 * shadow NotificationManager and the intent saved in each notification's content PendingIntent.
 * They also check the ids recorded in the MessageSubject singleton and the observers registered on
 * BaseApplication. Further cases check that a push for the conversation already on top posts
 * nothing, and that a push with no logged-in user is dropped.
 */
package com.dalrito.lawyerframe.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.dalrito.dalrito.R;
import com.dalrito.dalrito.TestSupport;
import com.dalrito.dalrito.home.MainActivity;
import com.dalrito.dalrito.home.message.MessageFragment;
import com.dalrito.lawyerframe.BaseApplication;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.modules.message.ConversationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** 推送：按 actionKey 发通知、点通知打开的页面、红点与观察者；正开着的对话不通知；没登录时丢弃 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Every notification posted so far, read from Robolectric's shadow of the system
     * NotificationManager.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * The intent that tapping the notification would send, taken from its content PendingIntent.
     */
    private static Intent tapped(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void chatPushNotifiesAndOpensMessagesTab() {
        TestSupport.newUser();
        // A question taken by lawyer 4 gives a chat id; the next line has the lawyer reply to it
        // through the server.
        String chatId = TestSupport.takenQuestion(4, "网购收到假货怎么维权？");
        TestSupport.get(com.dalrito.lawyerframe.Protocol.CONVERSATION_SEND_LAWYER + "?lawyerId=4&chatId=" + chatId + "&content=ok");
        // A one-element array, so that the observer lambda can count its calls.
        int[] updates = {0};
        ((BaseApplication) app).registerObserver(() -> updates[0]++);

        TestSupport.launch();
        TestSupport.push("FreeAskChatInfoNotifaction", "律师回复了您的问题", "{\"chatId\":" + chatId + "}");
        // Exactly one notification for the chat push, carrying the pushed text as its content.
        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertEquals("律师回复了您的问题", shadowOf(n).getContentText().toString());
        assertTrue(MessageSubject.getInstance().getFreeaskChatIdList().contains(Long.valueOf(chatId)));
        // The registered observer must run exactly once for one push.
        assertEquals(1, updates[0]);

        Intent open = tapped(n);
        assertEquals("com.dalrito.dalrito.home.MainActivity", open.getComponent().getClassName());
        FragmentActivity home = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        // The intent from the notification must make MainActivity show MessageFragment in its
        // content container.
        TestSupport.waitUntil("messages tab", () -> home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MessageFragment);
    }

    @Test
    public void eachActionKeyOpensItsPlace() {
        TestSupport.newUser();
        // Each case is actionKey, extras JSON, the expected target activity's simple name, and the
        // expected "position" extra.
        String[][] cases = {{"OrderInfoNotifaction", "{\"orderId\":5,\"serviceType\":2}", "MainActivity", "4"},
                {"InsideLetterNotifaction", "{\"messageId\":9}", "MainActivity", "4"},
                {"NewFreeAskNotifaction", "{\"freeAskId\":3}", "MainActivity", "3"},
                {"VerifyNotifaction", "{}", "BootPageActivity", "0"}};
        TestSupport.launch();
        for (String[] c : cases) {
            // The actionKey also serves as the notification text, so that each notification can be
            // found again below.
            TestSupport.push(c[0], c[0], c[1]);
        }
        // 后来的通知不改先前那条的 extras
        for (String[] c : cases) {
            Notification n = null;
            for (Notification each : notifications()) {
                // Keeps the last notification whose text matches the actionKey; n stays null if
                // there is none.
                n = c[0].equals(shadowOf(each).getContentText().toString()) ? each : n;
            }
            assertTrue(tapped(n).getComponent().getClassName().endsWith("." + c[2]));
            // getIntExtra defaults to 0, so the verify case passes both with position 0 and with
            // no extra at all.
            assertEquals(Integer.parseInt(c[3]), tapped(n).getIntExtra("position", 0));
        }
        boolean order = false;
        for (MessageSubject.OrderInfo o : MessageSubject.getInstance().getOrderInfoList()) {
            order |= o.getOrderId() == 5 && o.getServiceType() == 2;
        }
        assertTrue(order);
        assertTrue(MessageSubject.getInstance().getInsideLetterIdList().contains(9L));
        assertTrue(MessageSubject.getInstance().getFreeAskIdList().contains(3L));

        // 没有 aps 的推送交给默认的通知：打开启动页，替换同一编号的审核通知
        TestSupport.push("{\"title\":\"x\"}");
        // Still four notifications after the aps-less push, so it replaced one instead of adding
        // one.
        assertEquals(cases.length, notifications().size());
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        // String.valueOf turns a null text into "null", so this assertion requires an empty text,
        // not a missing one.
        assertEquals("", String.valueOf(shadowOf(n).getContentText()));
        assertTrue(tapped(n).getComponent().getClassName().endsWith(".BootPageActivity"));
    }

    @Test
    public void pushForTheOpenChatPostsNoNotification() {
        TestSupport.newUser();
        // The stored chat id marks chat 77 as the open conversation, and the task list set below
        // puts ConversationActivity on top.
        Mysharedperferences.getIinstance().setChatId(app, "77");
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, ConversationActivity.class);
        TestSupport.launch();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));

        TestSupport.push("ChatInfoNotifaction", "新消息", "{\"chatId\":77}");
        // A push for chat 77 posts nothing; the push for chat 78 that follows posts exactly one
        // notification.
        assertEquals(0, notifications().size());
        TestSupport.push("ChatInfoNotifaction", "新消息", "{\"chatId\":78}");
        assertEquals(1, notifications().size());
    }

    @Test
    public void pushWithNoUserLoggedInIsDropped() {
        // No TestSupport.newUser or login call is made in this test, so the push must post
        // nothing.
        TestSupport.launch();
        TestSupport.push("ChatInfoNotifaction", "新消息", "{\"chatId\":79}");
        assertEquals(0, notifications().size());
    }
}
