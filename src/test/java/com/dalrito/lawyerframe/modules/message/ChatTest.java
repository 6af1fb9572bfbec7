/*
 * Runs ConversationActivity against the test server. open() stores the chat id, a status of "1"
 * and the lawyer id in Mysharedperferences, then builds the page through a controller kept in a
 * field so the @After hook can pause and destroy it. Lawyer messages and the end of a chat are
 * posted straight to server endpoints through lawyer(). rows() and text() read the list without
 * its header and footer views, and serverMessages reads the server's copy of the chat. The tests
 * cover paged history, sending text and a picture, polling for replies, a finished chat, rating
 * and viewing the rating, and the free question with its big pictures.
 */
package com.dalrito.lawyerframe.modules.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrito.dalrito.TestSupport;
import com.dalrito.dalrito.login.UserDataManager;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.Protocol;
import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.modules.estimate.EstimateActivity;
import com.dalrito.lawyerframe.modules.estimate.UserEstimateViewActivity;
import com.dalrito.lawyerframe.modules.estimate.view.FiveStarsView;
import com.dalrito.lawyerframe.modules.message.bigImg.BigImageViewActivity;
import com.dalrito.lawyerframe.modules.question.QuestionDetailActivity;
import com.dalrito.lawyerframe.view.horizontalGalleryImage.ImageViewTouch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.time.Duration;

/** 与律师对话：历史与下拉取更早的、发文字和图片、轮询收到律师的回复、对话结束、评价与查看评价、对话背后的免费提问和看大图 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private ActivityController<ConversationActivity> controller;

    @After
    public void stopPolling() {
        if (controller != null) {
            // Pause comes before destroy, the same order as the real lifecycle.
            controller.pause().destroy();
        }
    }

    /** 像会话列表那样记下对话再打开对话页 */
    private ConversationActivity open(String chatId, long lawyerId) {
        Context c = RuntimeEnvironment.getApplication();
        Mysharedperferences.getIinstance().setChatId(c, chatId);
        Mysharedperferences.getIinstance().setChatStatus(c, "1");
        Mysharedperferences.getIinstance().setLawyerId(c, "" + lawyerId);
        controller = Robolectric.buildActivity(ConversationActivity.class,
                new Intent(c, ConversationActivity.class).putExtra("name", "律师")).setup();
        return controller.get();
    }

    static void lawyer(String url, String chatId, long lawyerId, String content) throws Exception {
        // The content is URL-encoded as UTF-8 so Chinese text and punctuation survive the query
        // string; an empty content string stays empty.
        TestSupport.get(url + "?chatId=" + chatId + "&lawyerId=" + lawyerId + "&content=" + URLEncoder.encode(content, "UTF-8"));
    }

    private static int rows(ListView list) {
        // Only data rows are counted: for example, 21 entries with one header view give 20.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(ListView list, int row, int id) {
        // Builds a fresh row from the adapter with no convertView, at the data index shifted past
        // the header views, so rows off screen can be read too.
        View v = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static JSONArray serverMessages(String chatId) throws Exception {
        // Asks for up to 100 messages of the chat for the current user.
        return new JSONObject(TestSupport.get(Protocol.CONVERSATION_LIST + "?chatId=" + chatId + "&size=100&userId="
                + UserDataManager.getInstance().getUserId(RuntimeEnvironment.getApplication())
                + "&conversationId=0&direction=0")).getJSONArray("conversationList");
    }

    @Test
    public void historyTextAndPicture() throws Exception {
        TestSupport.newUser();
        String chatId = TestSupport.takenQuestion(1, "劳动合同到期不续签有补偿吗？");
        // Posts 22 lawyer messages, 第1条 to 第22条, before the chat opens.
        for (int i = 1; i <= 22; i++) {
            lawyer(Protocol.CONVERSATION_SEND_LAWYER, chatId, 1, "第" + i + "条");
        }
        ConversationActivity chat = open(chatId, 1);
        ListView list = chat.findViewById(R.id.list);
        TestSupport.waitUntil("latest 20", () -> rows(list) == 20);
        // The first load shows only the latest 20, so the top row is message 22 - 20 + 1 = 3.
        assertEquals("第3条", text(list, 0, R.id.other_comment));

        TestSupport.waitUntil("top", () -> {
            list.scrollListBy(-list.getHeight());
            return list.getFirstVisiblePosition() == 0;
        });
        // After scrolling to the top, a 400-pixel downward drag from y=10 to y=410 pulls for older
        // messages.
        TestSupport.drag(list, list.getWidth() / 2, 10, 410);
        // 取更早的回答到来之前轮询了一次
        chat.new MyTimerTask().run();
        TestSupport.waitUntil("older", () -> rows(list) == 22);
        // The two older messages are added at the top, so 第1条 becomes row 0 and the count reaches
        // 22.
        assertEquals("第1条", text(list, 0, R.id.other_comment));

        ((EditText) chat.findViewById(R.id.input)).setText("谢谢律师");
        chat.findViewById(R.id.send).performClick();
        TestSupport.waitUntil("text sent", () -> rows(list) == 23);
        // The sent text is appended as row 22, the 23rd, in the user's own comment view.
        assertEquals("谢谢律师", text(list, 22, R.id.my_comment));

        chat.findViewById(R.id.image).performClick();
        // The image button opens a dialog whose secondMenu item starts an ACTION_PICK for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.secondMenu).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // A 40×30 PNG is registered at the picked content URI so the app can read its bytes when
        // the result arrives.
        shadowOf(chat.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // Row 23 shows the picture in the user's image view.
        TestSupport.waitUntil("picture sent", () -> rows(list) == 24);
        View row = list.getAdapter().getView(23 + list.getHeaderViewsCount(), null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.my_img_content).getVisibility());

        JSONObject last = serverMessages(chatId).getJSONObject(23);
        assertTrue(last.getBoolean("isPicture"));
        assertEquals(0, last.getInt("from"));
        // On the server the 24th message is marked as a picture, sent from side 0 (the user), with
        // a content URL that contains "/file?id=".
        assertTrue(last.getString("content").contains("/file?id="));
    }

    @Test
    public void pollingPicksUpLawyersReply() throws Exception {
        TestSupport.newUser();
        String chatId = TestSupport.takenQuestion(2, "离婚时房子怎么分？");
        ConversationActivity chat = open(chatId, 2);
        ListView list = chat.findViewById(R.id.list);
        // Waits for the first load to set the adapter, so the reply posted next can only reach the
        // list through polling.
        TestSupport.waitUntil("first load", () -> list.getAdapter() != null);
        lawyer(Protocol.CONVERSATION_SEND_LAWYER, chatId, 2, "婚后共同还贷的部分一般要分割。");
        TestSupport.waitUntil("the reply", () -> rows(list) == 1);
        assertEquals("婚后共同还贷的部分一般要分割。", text(list, 0, R.id.other_comment));
        // 对话的缓存是这个账号的，换一个账号读不到
        assertTrue(MessageDataManager.getInstance().getConversationListData(chat).contains("婚后共同还贷"));
        TestSupport.newUser();
        // After switching to a new user, the same call returns an empty string.
        assertEquals("", MessageDataManager.getInstance().getConversationListData(chat));
    }

    @Test
    public void finishedChatHidesInputAndOffersRating() throws Exception {
        TestSupport.newUser();
        String chatId = TestSupport.takenQuestion(5, "房东不退押金怎么办？");
        ConversationActivity chat = open(chatId, 5);
        // The input area is visible while the chat is open; the chat is then ended on the server
        // while the page is still running.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.comment_submit_layout).getVisibility());
        lawyer(Protocol.FINISHCONVERSATION, chatId, 5, "");
        // Polling hides the input once the server reports the chat finished, shows the closed
        // toast and offers rating.
        TestSupport.waitUntil("closed", () -> chat.findViewById(R.id.comment_submit_layout).getVisibility() == View.GONE);
        assertEquals("订单已关闭！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.id_estimate_btn).getVisibility());
    }

    @Test
    public void rateFinishedChatThenViewTheRating() throws Exception {
        TestSupport.newUser();
        String chatId = TestSupport.takenQuestion(10, "网购的衣服不能退怎么办？");
        // The chat is finished before the page opens, so the rating button comes from the first
        // load instead of from polling.
        lawyer(Protocol.FINISHCONVERSATION, chatId, 10, "");
        ConversationActivity chat = open(chatId, 10);
        View rate = chat.findViewById(R.id.id_estimate_btn);
        TestSupport.waitUntil("rating offered", rate::isShown);
        rate.performClick();

        Activity estimate = TestSupport.next();
        assertTrue(estimate instanceof EstimateActivity);
        // Child index 3 gives 4 stars for the total row and child index 2 gives 3 for the service
        // row; the capability row is left untouched.
        stars(estimate, R.id.id_total_estimate_star).getChildAt(3).performClick();
        stars(estimate, R.id.id_service_estimate_star).getChildAt(2).performClick();
        ((EditText) estimate.findViewById(R.id.comment)).setText("回复\n很快");
        TestSupport.tap(estimate, "提交");
        TestSupport.waitUntil("submitted", estimate::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(estimate).getResultCode());
        JSONObject review = new JSONObject(TestSupport.get(Protocol.GET_COMMENT_LIST
                + "?lawyerId=10&page=1&size=1")).getJSONArray("customerReply").getJSONObject(0);
        // The newline typed into the comment is expected to be gone in the stored notes.
        assertEquals("回复很快", review.getString("notes"));
        assertEquals(4, review.getInt("serviceScore"));

        // Hands the estimate result back to the chat; with RESULT_OK, the button for viewing the
        // rating appears.
        shadowOf(chat).receiveResult(estimate.getIntent(), Activity.RESULT_OK, null);
        assertTrue(chat.findViewById(R.id.id_estimate_view).isShown());
        chat.findViewById(R.id.id_estimate_view).performClick();
        Activity view = TestSupport.next();
        assertTrue(view instanceof UserEstimateViewActivity);
        assertEquals("回复很快", ((TextView) view.findViewById(R.id.estimate_content)).getText().toString());
        assertEquals(4, stars(view, R.id.id_total_estimate_star).getNum_stars());
        assertEquals(5, stars(view, R.id.id_capability_estimate_star).getNum_stars());
        // The untouched capability row reads 5, and the other two rows show what was picked.
        assertEquals(3, stars(view, R.id.id_service_estimate_star).getNum_stars());
    }

    private static FiveStarsView stars(Activity a, int row) {
        return (FiveStarsView) ((ViewGroup) a.findViewById(row)).getChildAt(0);
    }

    @Test
    public void freeQuestionBehindChatAndItsPictures() throws Exception {
        TestSupport.login("13800000003", "123456");
        // The server turns free question 1 taken by lawyer 3 into a chat and returns its id.
        String chatId = new JSONObject(TestSupport.get(Protocol.FREE_ASK_ORDER + "?freeaskId=1&lawyerId=3")).getString("chatId");
        ConversationActivity chat = open(chatId, 3);
        TextView banner = chat.findViewById(R.id.tv_free_content);
        TestSupport.waitUntil("banner", () -> banner.isShown());
        assertTrue(banner.getText().toString().startsWith("邻居装修"));

        chat.findViewById(R.id.tv_check_qustion).performClick();
        Activity question = TestSupport.next();
        assertTrue(question instanceof QuestionDetailActivity);
        TextView content = question.findViewById(R.id.question_content);
        TestSupport.waitUntil("question", () -> content.getText().toString().startsWith("邻居装修"));
        assertEquals("王同学", ((TextView) question.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, question.findViewById(R.id.image2).getVisibility());
        // The question has two pictures: image2 is shown, and image3 is invisible but still takes
        // up space.
        assertEquals(View.INVISIBLE, question.findViewById(R.id.image3).getVisibility());
        assertEquals(View.VISIBLE, question.findViewById(R.id.back_conversation).getVisibility());

        question.findViewById(R.id.image2).performClick();
        Activity big = TestSupport.next();
        assertTrue(big instanceof BigImageViewActivity);
        // Tapping the second picture opens the viewer at position 1.
        assertEquals(1, big.getIntent().getIntExtra("position", -1));
        View pager = big.findViewById(R.id.imageViewPager);
        // 看大图的加载器把回答攒 100 毫秒再一起交出
        TestSupport.waitUntil("the picture", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Scroll equal to the pager width means the second page is showing, and loaded()
            // confirms that both pages hold the server image.
            return pager.getScrollX() == pager.getWidth() && loaded(big);
        });

        // 向右划回第一张，再单击关掉
        swipe(pager, 40, pager.getWidth() - 40);
        // A 320×480 canvas on which the decor view is drawn each loop, so scrolling that only
        // moves during drawing can finish.
        Canvas frame = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        TestSupport.waitUntil("first picture", () -> {
            // 这里不画帧，翻页的滚动要画的时候才走：像系统那样隔一帧画一次
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            big.getWindow().getDecorView().draw(frame);
            return pager.getScrollX() == 0;
        });
        // A swipe that starts and ends at the same x acts as a single tap.
        swipe(pager, 100, 100);
        TestSupport.waitUntil("closed", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return big.isFinishing();
        });
    }

    /**
     * Sends down, two moves and up, 10 ms apart with a shared down time, at half the view's
     * height. For example, swipe(pager, 40, width - 40) moves right through the midpoint.
     */
    private static void swipe(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** 两页都显示出服务端的图（96×96） */
    private static boolean loaded(Activity big) {
        ViewGroup pager = big.findViewById(R.id.imageViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageViewTouch image = pager.getChildAt(i).findViewById(R.id.imageViewTouch);
            // A page counts as loaded only when its image has a drawable 96 pixels wide.
            if (image.getDrawable() == null || image.getDrawable().getIntrinsicWidth() != 96) {
                return false;
            }
        }
        // The loop alone would pass on a pager with no pages, so exactly two children are also
        // required.
        return pager.getChildCount() == 2;
    }
}
