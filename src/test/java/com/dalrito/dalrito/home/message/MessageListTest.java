/*
 * Drives the message tab end to end against the test server. The test sets up a user with one open
 * chat, one finished chat and one finished and rated chat, launches home, pushes a reply
 * notification for the open chat, then opens the tab and waits for the list. The helpers read rows
 * in two ways: row and button go through the adapter's getView, while tapButton goes through the
 * children that are actually laid out. Together they check both what a binding produces and what a
 * real touch reaches. tapButton only works after the list has been laid out, because it needs the
 * on-screen children.
 */
package com.dalrito.dalrito.home.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrito.dalrito.R;
import com.dalrito.dalrito.TestSupport;
import com.dalrito.dalrito.login.UserDataManager;
import com.dalrito.lawyerframe.Protocol;
import com.dalrito.lawyerframe.modules.estimate.UserEstimateViewActivity;
import com.dalrito.lawyerframe.modules.message.entity.MessageChat;
import com.dalrito.lawyerframe.push.MessageSubject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** 消息页卡：我的对话、各行的状态按钮（去评价、查看评价）、红点，点一行进入对话 */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

    /** 名为 name 的律师那一行 */
    private static View row(ListView list, String name) {
        // Passing null as the convertView makes the adapter build a fresh row, so the result
        // carries no state left over from another row.
        return row(list, name, null);
    }

    /** 同上，用 reuse 这个旧行来显示（像列表滚动时那样复用） */
    private static View row(ListView list, String name, View reuse) {
        // The loop skips header and footer positions so only data rows are searched. Each getView
        // call binds a view anew, so the returned view is a new binding and not the one on screen.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            View v = list.getAdapter().getView(i, reuse, list);
            if (name.equals(((TextView) v.findViewById(R.id.tv_name)).getText().toString())) {
                return v;
            }
        }
        // Throwing instead of returning null makes a missing lawyer fail right at the lookup, with
        // the name in the message.
        throw new AssertionError("no row for " + name);
    }

    private static String button(ListView list, String name) {
        return ((TextView) row(list, name).findViewById(R.id.id_estimate_btn)).getText().toString();
    }

    /** 手指点屏幕上名为 name 那一行的状态按钮正中：按下、抬起，经窗口分发 */
    private static void tapButton(Activity activity, ListView list, String name) {
        // Unlike row, this walks getChildAt, which holds only the attached, laid-out views,
        // because only they have window coordinates. A row scrolled off screen ends in the error
        // below.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shownName = list.getChildAt(i).findViewById(R.id.tv_name);
            if (shownName != null && name.equals(shownName.getText().toString())) {
                View button = list.getChildAt(i).findViewById(R.id.id_estimate_btn);
                int[] at = new int[2];
                button.getLocationInWindow(at);
                // This is the button centre in window coordinates: a button at x 600 that is 200
                // wide gives x 700.
                float x = at[0] + button.getWidth() / 2f;
                float y = at[1] + button.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                // Both events go through Activity.dispatchTouchEvent, so the view tree's
                // hit-testing decides the target. Whatever view is clickable at that point gets
                // the touch, which need not be the button itself.
                activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
                // Click handlers may post work to the main looper. Idling runs that work before
                // the caller inspects the activities that were started.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(name + " is not on the screen");
    }

    /**
     * Creates a question taken by the given lawyer, then ends the conversation through the server.
     * The chat id is returned for later requests such as the rating below.
     */
    private static String finished(long lawyerId, String question) {
        String chatId = TestSupport.takenQuestion(lawyerId, question);
        TestSupport.get(Protocol.FINISHCONVERSATION + "?chatId=" + chatId + "&lawyerId=" + lawyerId);
        return chatId;
    }

    @Test
    public void chatsWithStatusButtonsAndRedPoint() throws Exception {
        TestSupport.newUser();
        String userId = UserDataManager.getInstance().getUserId(RuntimeEnvironment.getApplication());
        String open = TestSupport.takenQuestion(7, "被车撞了对方不赔怎么办？");
        finished(8, "父母的房子怎么继承？");
        String rated = finished(9, "被诬告诈骗怎么办？");
        // The order id needed to rate the lawyer comes from the order object in the conversation
        // list response.
        String orderId = new JSONObject(TestSupport.get(Protocol.CONVERSATION_LIST + "?chatId=" + rated + "&size=20&userId="
                + userId + "&conversationId=0&direction=0")).getJSONObject("order").getString("orderId");
        // Rating the chat with lawyer 9 is what makes that row show the already-rated label.
        TestSupport.get(Protocol.COMMENT_LAWYER + "?userId=" + userId + "&lawyerId=9&orderId=" + orderId
                + "&zhengtiScore=5&zhuanyeScore=5&taiduScore=4&comment=&isArgue=false");
        Activity home = TestSupport.launch();
        // The push comes after the launch. Its chat id is later expected in MessageSubject's
        // free-ask chat id list until the row is opened.
        TestSupport.push("FreeAskChatInfoNotifaction", "律师回复了您", "{\"chatId\":" + open + "}");
        ((ViewGroup) home.findViewById(R.id.page_btn_2)).getChildAt(0).performClick();
        // ListView.getCount includes header and footer views, so this count is not the number of
        // chats.
        TestSupport.waitUntil("messages", () -> home.findViewById(R.id.list_message) != null
                && ((ListView) home.findViewById(R.id.list_message)).getCount() == 5);
        ListView list = home.findViewById(R.id.list_message);
        assertEquals("咨询中", button(list, "孙浩"));
        assertEquals("去评价", button(list, "周婷"));
        assertEquals("已评价", button(list, "吴刚"));
        // 一行只显示它状态按钮上的字
        assertEquals("", ((TextView) row(list, "吴刚").findViewById(R.id.id_estimate_view)).getText().toString());
        // 复用 "去评价" 和 "已评价" 的行来显示 "咨询中"：都不接点击，点按钮落到这一行上（进入对话）
        View reused = row(list, "孙浩", row(list, "吴刚", row(list, "周婷")));
        assertFalse(reused.findViewById(R.id.id_estimate_btn).isClickable());
        assertFalse(reused.findViewById(R.id.id_estimate_view).isClickable());

        // The rated row's button starts the review viewing screen as a plain start, which
        // TestSupport.next picks up.
        tapButton(home, list, "吴刚");
        Activity view = TestSupport.next();
        assertEquals(UserEstimateViewActivity.class, view.getClass());

        // The unrated row's button starts the rating screen for a result. After RESULT_OK is fed
        // back, the button is expected to read the rated label straight away.
        tapButton(home, list, "周婷");
        ShadowActivity.IntentForResult rate = shadowOf(home).getNextStartedActivityForResult();
        assertTrue(rate.intent.getComponent().getClassName().endsWith("EstimateActivity"));
        shadowOf(home).receiveResult(rate.intent, Activity.RESULT_OK, null);
        assertEquals("已评价", button(list, "周婷"));

        assertTrue(MessageSubject.getInstance().getFreeaskChatIdList().contains(Long.valueOf(open)));
        // Clicking the row removes the chat id from the unread list. It also starts the chat
        // screen for a result, carrying the lawyer's name and the chat entity.
        row(list, "孙浩").performClick();
        assertFalse(MessageSubject.getInstance().getFreeaskChatIdList().contains(Long.valueOf(open)));
        ShadowActivity.IntentForResult chat = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("孙浩", chat.intent.getStringExtra("name"));
        assertEquals(Long.parseLong(open), ((MessageChat) chat.intent.getSerializableExtra("chat")).getChatId());
    }
}
