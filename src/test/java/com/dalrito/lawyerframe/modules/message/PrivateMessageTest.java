/*
 * Robolectric tests that drive the private-letter list against the test server that TestSupport
 * talks to, checking both the screen and the server's own data. The first test opens the list from
 * the bell on the personal centre and waits for three letters. It deletes the first letter with a
 * left swipe, opens the next letter for reading and checks that its unread dot goes away. The
 * second test shrinks the page size through reflection so that each page holds one letter. It then
 * checks that a refused load-more keeps the rows and the page counter, and that coming back from a
 * detail page reloads only page 1. Both tests count rows after the ListView's header views, so an
 * adapter position is the header count plus a data index.
 */
package com.dalrito.lawyerframe.modules.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrito.dalrito.TestSupport;
import com.dalrito.dalrito.login.UserDataManager;
import com.dalrito.lawyerframe.Protocol;
import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.modules.PrivateMessage.PrivateMessageActivity;
import com.dalrito.lawyerframe.modules.PrivateMessage.PrivateMsgDetailActivity;
import com.dalrito.lawyerframe.push.MessageSubject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** 站内信：从个人中心的铃铛打开列表，左滑删除一封，读一封（红点消失、变为已读） */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessageTest {

    /**
     * Reads the letter text shown in one list row.
     */
    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.tv_content)).getText().toString();
    }

    /**
     * Asks the server directly, not through the UI, for page 1 (up to 20 letters) of userId 1, so
     * the assertions can compare the screen with what the server stores.
     */
    private static JSONArray serverLetters() throws Exception {
        return new JSONObject(TestSupport.get(Protocol.PRIVATE_MESSAGE_C + "?userId=1&page=1&size=20")).getJSONArray("messageList");
    }

    @Test
    public void bellListsLettersSwipeDeletesAndDetailReads() throws Exception {
        TestSupport.login("13800000001", "123456");
        Activity home = TestSupport.personalCentre();
        TestSupport.push("InsideLetterNotifaction", "您有一封新的站内信", "{\"messageId\":2}");
        home.findViewById(R.id.my_title_right).performClick();
        Activity letters = TestSupport.next();
        assertTrue(letters instanceof PrivateMessageActivity);
        ListView list = letters.findViewById(R.id.pull_list_view);
        int first = list.getHeaderViewsCount();
        // Waits for exactly three data rows (header and footer views are not counted) and for at
        // least one data row to be laid out, so that getChildAt(first) below is not null.
        TestSupport.waitUntil("letters", () -> list.getCount() - first - list.getFooterViewsCount() == 3 && list.getChildCount() > first);
        assertTrue(text(list.getChildAt(first)).startsWith("[ 通知 ]邀请好友"));
        assertEquals(View.VISIBLE, list.getChildAt(first).findViewById(R.id.img_point).getVisibility());

        // 在第一封上左滑，再点出现的删除
        View row = list.getChildAt(first - list.getFirstVisiblePosition());
        // Uses the vertical centre of the row so that every touch event below lands on that row
        // and not on its neighbours.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN 20px from the right edge, MOVE to the middle, UP 20px from the left edge: a
        // right-to-left swipe across almost the full width, with all three events sharing one
        // timestamp.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 20, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20, y, 0));
        View delete = row.findViewById(R.id.delete_action);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The list must drop from 3 to 2 data rows, and the next line checks that the server also
        // holds only 2 letters.
        TestSupport.waitUntil("deleted", () -> list.getCount() - first - list.getFooterViewsCount() == 2);
        assertEquals(2, serverLetters().length());

        // Passes first as both position and id, because positions count the header views.
        list.performItemClick(list.getChildAt(first), first, first);
        // Opening the letter must remove id 2, added by the push above, from MessageSubject's list
        // of letter ids.
        assertFalse(MessageSubject.getInstance().getInsideLetterIdList().contains(2L));
        // Robolectric records the detail start instead of running it, so the detail screen is
        // built by hand from the captured intent.
        ShadowActivity.IntentForResult read = shadowOf(letters).getNextStartedActivityForResult();
        Activity detail = Robolectric.buildActivity(PrivateMsgDetailActivity.class, read.intent).setup().get();
        TextView content = detail.findViewById(R.id.tv_content);
        TestSupport.waitUntil("letter", () -> content.getText().toString().startsWith("[ 通知 ]平台将于"));
        // Showing the detail must make the server mark the first letter as read (status 1).
        assertEquals(1, serverLetters().getJSONObject(0).getInt("status"));

        // Hands RESULT_OK back to the list as if the detail screen had closed; the list must then
        // hide the first row's dot.
        shadowOf(letters).receiveResult(read.intent, Activity.RESULT_OK, null);
        TestSupport.waitUntil("read", () -> list.getChildAt(first).findViewById(R.id.img_point).getVisibility() == View.INVISIBLE);
    }

    /**
     * Number of data rows: the adapter count minus header and footer views.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void failedLoadMoreKeepsRowsAndPageAndReturnFromDetailLoadsNoPageTwice() throws Exception {
        TestSupport.login("13800000001", "123456");
        Context c = RuntimeEnvironment.getApplication();
        // Built directly rather than through the bell; the "ID" extra carries the user id that the
        // list sends to the server.
        Activity letters = Robolectric.buildActivity(PrivateMessageActivity.class, new Intent(c, PrivateMessageActivity.class)
                .putExtra("ID", UserDataManager.getInstance().getUserId(c))).setup().get();
        ListView list = letters.findViewById(R.id.pull_list_view);
        int first = list.getHeaderViewsCount();
        TestSupport.waitUntil("letters", () -> rows(list) > 1);
        // 每页一封，下拉重新取第一页
        Field size = PrivateMessageActivity.class.getDeclaredField("size");
        size.setAccessible(true);
        size.setInt(letters, 1);
        // Drags 400px downward from near the top, which is a pull-to-refresh that fetches page 1
        // again.
        TestSupport.drag(list, list.getWidth() / 2, 10, 410);
        TestSupport.waitUntil("page 1", () -> rows(list) == 1);

        // 服务端拒绝这次加载更多：已有的一封还在，再上拉取的仍是第 2 页
        letters.getIntent().putExtra("ID", "0");
        // Drags 400px upward from near the bottom to load more, while the "ID" extra is "0" so
        // that the server refuses.
        TestSupport.drag(list, list.getWidth() / 2, list.getHeight() - 10, list.getHeight() - 410);
        // The refusal shows up as the please-log-in toast.
        TestSupport.waitUntil("refused", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, rows(list));
        letters.getIntent().putExtra("ID", UserDataManager.getInstance().getUserId(c));
        // Same drag with the real user id restored; reaching two rows proves that the refused
        // attempt did not advance the page number.
        TestSupport.drag(list, list.getWidth() / 2, list.getHeight() - 10, list.getHeight() - 410);
        TestSupport.waitUntil("page 2", () -> rows(list) == 2);
        // The second row must show the server's second letter, prefixed with the notice tag.
        assertEquals("[ 通知 ]" + serverLetters().getJSONObject(1).getString("content"), text(list.getChildAt(first + 1)));

        // 从详情回来重取第一页，不把第 2 页再接一次
        list.performItemClick(list.getChildAt(first), first, first);
        // Returning RESULT_OK from the detail reloads page 1 in place of both rows, so the count
        // goes back to 1 and does not grow.
        shadowOf(letters).receiveResult(shadowOf(letters).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        TestSupport.waitUntil("page 1 again", () -> rows(list) == 1);
    }
}
