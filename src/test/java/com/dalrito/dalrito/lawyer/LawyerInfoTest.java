/*
 * Tests the lawyer detail screen, reached from a list row or from the home strip. Expected values
 * come from the same server endpoints the screens use, fetched directly by the test.
 * LawyerDataManager holds the current lawyer id, which the detail screen, the favourite checks and
 * the review lookups all read. The order of saves to it therefore matters, as the late-answer test
 * shows. Reviews are compared with GET_COMMENT_LIST results, and transcripts with COMMENT_DETAIL
 * conversation counts.
 */
package com.dalrito.dalrito.lawyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.TestSupport;
import com.dalrito.dalrito.login.UserDataManager;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.modules.estimate.EstimateDetailActivity;
import com.dalrito.lawyerframe.modules.estimate.LawyerEstimateDetailListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** 从列表或首页律师条打开律师详情（资料、各项服务的起价、第一条评价），收藏与取消，全部评价和一条评价的对话 */
@RunWith(RobolectricTestRunner.class)
public class LawyerInfoTest {

    /** 首页律师条上第 position 位，点开后的详情页 */
    static LawyerInfoActivity fromStrip(int position) {
        // Each call launches home, then waits until the strip adapter holds more than position
        // items, since scrolling to a missing position would do nothing.
        Activity home = TestSupport.launch();
        RecyclerView strip = home.findViewById(R.id.myRecyclerview);
        TestSupport.waitUntil("lawyers", () -> strip.getAdapter().getItemCount() > position);
        strip.scrollToPosition(position);
        // Scrolling alone does not create the view holder. A non-null
        // findViewHolderForAdapterPosition means layout has run for that position.
        TestSupport.waitUntil("the lawyer shown", () -> strip.findViewHolderForAdapterPosition(position) != null);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        return (LawyerInfoActivity) TestSupport.next();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 列表里可见的行数（去掉刷新头和加载更多） */
    private static int rows(Activity a, int listId) {
        ListView lv = a.findViewById(listId);
        // For example, 3 data rows plus a refresh header and a load-more footer give a count of 5
        // and a result of 3.
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static JSONObject get(String url) throws Exception {
        return new JSONObject(TestSupport.get(url));
    }

    private static String lawyerId(String id) {
        // Builds a JSON fragment such as "lawyerId":7, whose trailing comma keeps id 7 from
        // matching 70 in the serialized list.
        return "\"lawyerId\":" + id + ",";
    }

    @Test
    public void listRowOpensLawyerWithServicesAndFirstReview() throws Exception {
        LawyerListActivity list = LawyerListTest.open(R.id.consultSpecial);
        // The special consult tile is expected to post isDiscount as true.
        assertEquals("true", list.getPostParameter().get("isDiscount"));
        // Lawyer 1 is found by id rather than by a fixed position, because the server's order
        // decides where the row sits.
        int index = LawyerListTest.ids(list).indexOf("1");
        ListView lv = list.findViewById(R.id.pull_list_view);
        // setSelection takes a list position, so the header count is added to the data index.
        lv.setSelection(index + lv.getHeaderViewsCount());
        // Waits until the row is among the visible children, because getChildAt only covers rows
        // that are laid out.
        TestSupport.waitUntil("row shown", () -> lv.getFirstVisiblePosition() <= index + 1 && lv.getLastVisiblePosition() > index);
        // The child index is the list position minus the first visible position.
        lv.getChildAt(index + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition()).findViewById(R.id.outLl).performClick();

        Activity info = TestSupport.next();
        assertEquals("张明远", text(info, R.id.nameTv));
        assertEquals("北京正衡律师事务所", text(info, R.id.lawyerOfficeTv));
        // 每项在售服务一行，显示最低价（合同服务只在从合同列表来时给出）
        ViewGroup rows = info.findViewById(R.id.contentLl);
        List<String> prices = new ArrayList<>();
        // Only children holding a priceTv count; other children of contentLl are skipped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView price = rows.getChildAt(i).findViewById(R.id.priceTv);
            if (price != null) prices.add(price.getText().toString());
        }
        assertEquals(Arrays.asList("￥800/月", "￥60/次", "￥300/5次", "￥600/次", "￥5000/起"), prices);
        // The expected review comes from the same lawyer endpoint, so no review text is written
        // into the test.
        JSONObject first = get(Protocol.LAWYER + "?lawyerId=1").getJSONArray("customerReply").getJSONObject(0);
        assertEquals(View.VISIBLE, info.findViewById(R.id.customerReplyFl).getVisibility());
        assertEquals(first.getString("phoneNo"), text(info, R.id.phoneNoTv));
        assertEquals("评价：" + first.getString("notes"), text(info, R.id.notesTv));
    }

    @Test
    public void closedDetailsLateAnswerKeepsTheNextLawyer() throws Exception {
        // 详情页发出请求后、回答交到主线程前就返回；回答在下一位律师存好之后才交到，不再把律师换回去
        LawyerDataManager.getInstance().saveData(RuntimeEnvironment.getApplication(), TestSupport.get(Protocol.LAWYER + "?lawyerId=1&queryType=0"), 0);
        ActivityController<LawyerInfoActivity> closed = Robolectric.buildActivity(LawyerInfoActivity.class).create();
        RequestQueue queue = closed.get().getRequestQueue();
        CountDownLatch answered = new CountDownLatch(1);
        // Volley signals REQUEST_NETWORK_DISPATCH_FINISHED once the network dispatcher is done
        // with the lawyer request. Delivering the answer to the main thread still waits on the
        // main looper, which has not been idled yet.
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (request.getUrl().equals(Protocol.LAWYER) && event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED) {
                answered.countDown();
            }
        };
        queue.addRequestEventListener(listener);
        // The screen is started and closed at once with its back button, after its request is
        // already queued.
        closed.start().resume().get().findViewById(R.id.my_title_back).performClick();
        // If no answer arrives within 15 seconds, the test fails here instead of hanging.
        assertTrue("timed out waiting for the answer", answered.await(15, TimeUnit.SECONDS));
        queue.removeRequestEventListener(listener);
        // Lawyer 2 is saved while the late answer for lawyer 1 is still waiting on the main
        // looper.
        LawyerDataManager.getInstance().saveData(RuntimeEnvironment.getApplication(), TestSupport.get(Protocol.LAWYER + "?lawyerId=2&queryType=0"), 0);
        // Idling delivers that late answer now. The assertion checks that it did not put lawyer 1
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", LawyerDataManager.getInstance().getLawyerId(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void favouriteAndUnfavourite() throws Exception {
        // Favourites belong to a user, so a fixed account logs in, and the server's favourites
        // list for that user is queried after each tap.
        TestSupport.login("13800000003", "123456");
        String favourites = Protocol.FAVORITELAWYERLIST + "?page=1&size=100&userId="
                + UserDataManager.getInstance().getUserId(RuntimeEnvironment.getApplication());
        Activity info = fromStrip(3);
        String lawyerId = LawyerDataManager.getInstance().getLawyerId(info);
        View button = info.findViewById(R.id.collectionBtn);
        assertEquals("收藏律师", text(info, R.id.collectionBtn));

        button.performClick();
        TestSupport.waitUntil("favourited", () -> "已收藏".equals(text(info, R.id.collectionBtn)));
        assertTrue(get(favourites).getJSONArray("lawyerList").toString().contains(lawyerId(lawyerId)));

        button.performClick();
        TestSupport.waitUntil("not favourited", () -> "收藏律师".equals(text(info, R.id.collectionBtn)));
        assertFalse(get(favourites).getJSONArray("lawyerList").toString().contains(lawyerId(lawyerId)));
    }

    @Test
    public void allReviewsAndOneTranscript() throws Exception {
        Activity info = fromStrip(0);
        String lawyerId = LawyerDataManager.getInstance().getLawyerId(info);
        JSONArray reviews = get(com.dalrito.lawyerframe.Protocol.GET_COMMENT_LIST + "?page=1&size=100&lawyerId=" + lawyerId).getJSONArray("customerReply");
        // More than one review is required because the test later opens the second one.
        assertTrue(reviews.length() > 1);

        // 第一条评价的卡片打开它的对话
        info.findViewById(R.id.customerLl).performClick();
        Activity first = TestSupport.next();
        assertTrue(first instanceof EstimateDetailActivity);
        assertEquals("用户评价", text(first, R.id.my_title_name));
        int messages = get(com.dalrito.lawyerframe.Protocol.COMMENT_DETAIL + "?page=1&size=20&commentId=" + reviews.getJSONObject(0).get("commentId"))
                .getJSONArray("conversationList").length();
        TestSupport.waitUntil("transcript", () -> rows(first, R.id.list) == messages);

        // 全部评价，点第二条
        info.findViewById(R.id.moreCommentLl).performClick();
        Activity all = TestSupport.next();
        assertTrue(all instanceof LawyerEstimateDetailListActivity);
        TestSupport.waitUntil("reviews", () -> rows(all, R.id.list) == reviews.length());
        ListView lv = all.findViewById(R.id.list);
        // The second data row sits at the header count plus 1, minus the first visible position.
        View second = lv.getChildAt(lv.getHeaderViewsCount() + 1 - lv.getFirstVisiblePosition());
        assertEquals(reviews.getJSONObject(1).getString("phoneNo"), ((TextView) second.findViewById(R.id.id_user_name)).getText().toString());
        second.performClick();
        Activity transcript = TestSupport.next();
        // The transcript screen receives commentId as a string extra, so the id is compared as
        // text.
        assertEquals(reviews.getJSONObject(1).get("commentId").toString(), transcript.getIntent().getStringExtra("commentId"));
        TestSupport.waitUntil("second transcript", () -> rows(transcript, R.id.list) > 0);
    }

    @Test
    public void reviewsLoadMoreTakesTheNextPage() {
        // 律师 22 有 21 条评价：第一页 20 条，上拉再取第二页的 1 条，不重复第一页
        for (int i = 0; i < 21; i++) {
            // Reviews are added before the screen is built, so its first request already sees all
            // 21.
            TestSupport.server().addReview(1, 22, 1, "评价" + i);
        }
        // The lawyer id is stored before the activity is built; the test expects the review list
        // to take the id from there.
        Mysharedperferences.getIinstance().setLawyerId(RuntimeEnvironment.getApplication(), "22");
        Activity all = Robolectric.buildActivity(LawyerEstimateDetailListActivity.class).setup().get();
        ListView list = all.findViewById(R.id.list);
        TestSupport.waitUntil("first page", () -> rows(all, R.id.list) == 20);
        // Selecting count minus 2 brings the end into view. The wait then holds until the final
        // position, the footer, is visible.
        list.setSelection(list.getCount() - 2);
        TestSupport.waitUntil("list at its end", () -> list.getLastVisiblePosition() == list.getCount() - 1);
        // Dragging 400 pixels upward from 10 pixels above the bottom pulls past the end of the
        // list. Reaching 21 rows shows that the second page appended one row rather than reloading
        // the first page.
        TestSupport.drag(list, list.getWidth() / 2, list.getHeight() - 10, list.getHeight() - 410);
        TestSupport.waitUntil("second page", () -> rows(all, R.id.list) == 21);
    }
}
