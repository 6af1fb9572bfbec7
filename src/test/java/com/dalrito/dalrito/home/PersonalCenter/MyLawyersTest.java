/*
 * Robolectric tests of the favourite-lawyer and exclusive-lawyer lists reached from the personal
 * centre. Each test opens a list and waits for the asynchronous load by polling the number of data
 * rows: the adapter count minus header and footer views. It then reads rows straight from the
 * adapter through row. The first test cancels favourites both on the list and on a lawyer page,
 * then replays the activity result that makes the list reload. The second checks that reopening
 * the list shows a favourite added in between, and the third compares remaining days with the
 * server.
 */
package com.dalrito.dalrito.home.PersonalCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.TestSupport;
import com.dalrito.dalrito.lawyer.AbstractLawyerListActivity;
import com.dalrito.dalrito.lawyer.LawyerInfoActivity;
import com.dalrito.dalrito.login.UserDataManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 我收藏的律师（取消收藏、从律师页回来重新加载）和我的专属律师（剩余天数） */
@RunWith(RobolectricTestRunner.class)
public class MyLawyersTest {

    /** 第 i 行（不算刷新头）的视图 */
    private static View row(ListView list, int i) {
        // Offsets by the header count so i = 0 is the first data row; with one refresh header, i =
        // 0 asks the adapter for position 1.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void favouritesCancelAndReloadAfterLawyerPage() {
        TestSupport.login("13800000081", "123456");
        TestSupport.personalCentre().findViewById(R.id.collectionLawyerLl).performClick();
        Activity favourites = TestSupport.next();
        ListView list = favourites.findViewById(R.id.pull_list_view);
        // The wait covers the asynchronous first load; a plain assertion here would run before the
        // rows arrive.
        TestSupport.waitUntil("two favourites", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        assertEquals("陈立 律师", text(row(list, 0), R.id.nameTv));
        // The count is asserted right after the toast with no further wait, so the row must
        // already be gone when the toast shows.
        row(list, 0).findViewById(R.id.cancelFavoriteTv).performClick();
        TestSupport.waitUntil("cancelled", () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // 在李婧的律师页上取消收藏，回来后列表重新加载
        assertEquals("李婧 律师", text(row(list, 0), R.id.nameTv));
        row(list, 0).findViewById(R.id.outLl).performClick();
        Activity lawyer = TestSupport.next();
        assertTrue(lawyer instanceof LawyerInfoActivity);
        // Reset so the identical toast from the list cancel cannot satisfy the next wait.
        ShadowToast.reset();
        lawyer.findViewById(R.id.collectionBtn).performClick();
        TestSupport.waitUntil("unfavourited", () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        // Replays the return from the lawyer page with request code REFLASHCODE; the list must
        // reload even though the result is RESULT_CANCELED.
        shadowOf(favourites).callOnActivityResult(AbstractLawyerListActivity.REFLASHCODE, Activity.RESULT_CANCELED, null);
        // With no favourites left, the empty view becomes visible.
        TestSupport.waitUntil("empty list", () -> favourites.findViewById(R.id.emptyFl).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void favouritesOpenedAgainShowALawyerFavouritedInBetween() {
        // A fresh user starts with no favourites, so the expected counts below are exactly 1 and
        // then 2.
        TestSupport.newUser();
        String userId = UserDataManager.getInstance().getUserId(RuntimeEnvironment.getApplication());
        Activity home = TestSupport.personalCentre();
        for (int n = 1; n <= 2; n++) {
            // Favourites lawyer n through the server, bypassing the UI, before the list is opened
            // again; pass 1 expects one row and pass 2 expects two.
            TestSupport.get(Protocol.FAVORITELAWYER + "?userId=" + userId + "&lawyerId=" + n + "&favorite=true");
            home.findViewById(R.id.collectionLawyerLl).performClick();
            ListView list = TestSupport.next().findViewById(R.id.pull_list_view);
            // Copies n into a local because the lambda may capture only effectively final
            // variables.
            int count = n;
            TestSupport.waitUntil(n + " favourites", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
        }
    }

    @Test
    public void exclusiveLawyersShowDaysLeft() throws Exception {
        TestSupport.login("13800000081", "123456");
        // Expected remaining days come from the server's first page of up to 20 lawyers, in the
        // same order the list shows them.
        JSONArray server = new JSONObject(TestSupport.get(Protocol.PERSONALLAWERLIST + "?userId=81&page=1&size=20")).getJSONArray("lawyerList");
        TestSupport.personalCentre().findViewById(R.id.exclusiveLawyerLl).performClick();
        Activity exclusive = TestSupport.next();
        ListView list = exclusive.findViewById(R.id.pull_list_view);
        TestSupport.waitUntil("two lawyers", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        assertEquals("李婧 律师", text(row(list, 0), R.id.nameTv));
        // remainDays is shown with the suffix " 天" after it.
        assertEquals(server.getJSONObject(0).getString("remainDays") + " 天", text(row(list, 0), R.id.left_time));
        assertEquals("周婷 律师", text(row(list, 1), R.id.nameTv));
        // An expired lawyer shows the expired text instead of a day count.
        assertEquals("已到期", text(row(list, 1), R.id.left_time));
        row(list, 0).findViewById(R.id.outLl).performClick();
        assertTrue(TestSupport.next() instanceof LawyerInfoActivity);
    }
}
