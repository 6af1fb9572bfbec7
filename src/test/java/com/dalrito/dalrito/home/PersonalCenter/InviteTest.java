/*
 * Robolectric tests of the invite screens that take every expected value from a direct server
 * request and compare it with what the activities render. The first test opens the invite page and
 * its friend list from the personal centre. It then shrinks the list's page size by reflection to
 * check pull-to-refresh and load-more paging around a failed load. The second test logs in as user
 * 82 and binds codes on the rebind page through bind. bind resets the toast shadow before each
 * click, so only the server's new answer can end its wait.
 */
package com.dalrito.dalrito.home.PersonalCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.TestSupport;
import com.dalrito.dalrito.home.PersonalCenter.Invite.InviteActivity;
import com.dalrito.dalrito.home.PersonalCenter.Invite.InviteListActivtity;
import com.dalrito.dalrito.home.PersonalCenter.Invite.ReInviteActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** 邀请：我的邀请码、人数与奖励、被邀请的好友；绑定好友的邀请码（只能一次，不能是自己的） */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    /**
     * Asks the server directly for one user's invite data (code, invitee count, money, doc text,
     * whether a code was used), so assertions compare against live values instead of constants.
     */
    private static JSONObject inviteInfo(int userId) throws Exception {
        return new JSONObject(TestSupport.get(Protocol.GET_INVITECODE + "?userId=" + userId));
    }

    /**
     * Casts the found view to TextView, so the id must name a text view or the cast throws
     * ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 在绑定页填邀请码提交，等服务端的回答 */
    private static void bind(Activity reInvite, String code, String toast) {
        ((EditText) reInvite.findViewById(R.id.et_inviteCode)).setText(code);
        // Resetting first means a toast from an earlier bind, even one with the same text, cannot
        // satisfy the wait below.
        ShadowToast.reset();
        reInvite.findViewById(R.id.btn_commit).performClick();
        // The expected toast text doubles as the wait's description.
        TestSupport.waitUntil(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void inviteCodeAndInvitees() throws Exception {
        TestSupport.newUser(inviteInfo(81).getString("inviteCode"));
        TestSupport.login("13800000081", "123456");
        TestSupport.personalCentre().findViewById(R.id.shareLayout).performClick();
        Activity invite = TestSupport.next();
        assertTrue(invite instanceof InviteActivity);
        JSONObject info = inviteInfo(81);
        // The page fills in asynchronously, so the test waits for the code; the next three
        // assertions rely on the other fields being set by the time the code shows.
        TestSupport.waitUntil("invite code", () -> info.optString("inviteCode").equals(text(invite, R.id.tv_inviteCode)));
        // Values are compared through string concatenation, so a count of 3 must read "3" and a
        // money value of 10 must read "10.0".
        assertEquals(info.getInt("inviteCount") + "", text(invite, R.id.tv_friend_count));
        assertEquals(info.getDouble("inviteMoney") + "", text(invite, R.id.tv_money_count));
        assertEquals(info.getString("doc"), text(invite, R.id.tv_desc));
        invite.findViewById(R.id.btn_friend).performClick();
        Activity friends = TestSupport.next();
        assertTrue(friends instanceof InviteListActivtity);
        ListView list = friends.findViewById(R.id.pull_list_view);
        // Index of the last data row, taken as count minus footers minus one: with 1 header, 3
        // rows and 1 footer the count is 5, and 5 - 1 - 1 = 3 is the last row, because the header
        // sits at index 0.
        int last = list.getAdapter().getCount() - list.getFooterViewsCount() - 1;
        // Asks the adapter for the row with no convertView, so the row is read without the list
        // being laid out.
        View row = list.getAdapter().getView(last, null, list);
        assertEquals("孙小姐", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2024-06-20 18:30:00", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("+￥ 10.0", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());

        // 每页一位好友，下拉重取第一页；这次加载更多连不上服务端：加载结束，之后再拉取的仍是第 2 页
        Field size = InviteListActivtity.class.getDeclaredField("pageSize");
        // pageSize is private, so it is set by reflection; with a size of 1 each page holds one
        // friend and two pages can be told apart by row count.
        size.setAccessible(true);
        size.setInt(friends, 1);
        // getCount includes header and footer views, so they are subtracted in the waits below to
        // count data rows only.
        int extra = list.getHeaderViewsCount() + list.getFooterViewsCount();
        // Dragging down from near the top pulls to refresh, which refetches page 1 at the new size
        // of 1.
        TestSupport.drag(list, list.getWidth() / 2, 10, 410);
        TestSupport.waitUntil("page 1", () -> list.getCount() - extra == 1);
        TestSupport.loadMoreOffline(list);
        // Dragging up from near the bottom triggers load-more; the wait only reaches 2 rows if the
        // failed load did not move the page counter past page 2.
        TestSupport.drag(list, list.getWidth() / 2, list.getHeight() - 10, list.getHeight() - 410);
        TestSupport.waitUntil("page 2", () -> list.getCount() - extra == 2);
    }

    @Test
    public void bindFriendsCodeNotOnesOwnAndOnlyOnce() throws Exception {
        TestSupport.login("13800000082", "123456");
        // User 81's code and invitee count are taken before binding, so the count can be checked
        // to grow by exactly one.
        String code = inviteInfo(81).getString("inviteCode");
        int friends = inviteInfo(81).getInt("inviteCount");
        // Built directly rather than through the personal centre; setup drives the activity
        // through create, start and resume.
        Activity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        View bindButton = invite.findViewById(R.id.btn_bind);
        String own = inviteInfo(82).getString("inviteCode");
        TestSupport.waitUntil("own code", () -> own.equals(text(invite, R.id.tv_inviteCode)));
        assertEquals(inviteInfo(82).getString("doc"), text(invite, R.id.tv_desc));
        // The bind entry must be visible for a user who has not yet used a code.
        assertEquals(View.VISIBLE, bindButton.getVisibility());
        bindButton.performClick();
        Activity reInvite = TestSupport.next();
        assertTrue(reInvite instanceof ReInviteActivity);
        // The bind page's description must match the server's doc for this fixed key.
        assertEquals(new JSONObject(TestSupport.get(Protocol.GET_CASH_DOC + "?para=doc.invite.0.1")).getString("doc"), text(reInvite, R.id.tv_desc));
        // Binding one's own code is refused and the page stays open for another try.
        bind(reInvite, own, "不能绑定自己的邀请码");
        assertFalse(reInvite.isFinishing());
        // A valid code succeeds and closes the page; the server then records the use for user 82
        // and one more invitee for user 81.
        bind(reInvite, code, "绑定成功");
        assertTrue(reInvite.isFinishing());
        assertTrue(inviteInfo(82).getBoolean("isUseInviteCode"));
        assertEquals(friends + 1, inviteInfo(81).getInt("inviteCount"));
        // 孙小姐注册时已经绑定了周女士的邀请码
        TestSupport.login("13800000083", "123456");
        // User 83 already used a code, so the page refuses any further code and stays open.
        Activity bound = Robolectric.buildActivity(ReInviteActivity.class).setup().get();
        bind(bound, own, "您已绑定过邀请码");
        assertFalse(bound.isFinishing());
    }
}
