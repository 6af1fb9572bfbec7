package com.dalrito.lawyerframe.modules.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrito.dalrito.TestSupport;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.Protocol;
import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.modules.estimate.EstimateActivity;
import com.dalrito.lawyerframe.modules.estimate.UserEstimateViewActivity;
import com.dalrito.lawyerframe.modules.estimate.view.FiveStarsView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 咨询结束后评价律师（评分计入律师的评价），再查看自己的评价 */
@RunWith(RobolectricTestRunner.class)
public class EstimateTest {

    private ActivityController<ConversationActivity> controller;

    @After
    public void stopPolling() {
        if (controller != null) {
            controller.pause().destroy();
        }
    }

    private static FiveStarsView stars(Activity a, int row) {
        return (FiveStarsView) ((ViewGroup) a.findViewById(row)).getChildAt(0);
    }

    @Test
    public void rateFinishedChatThenViewTheRating() throws Exception {
        TestSupport.newUser();
        String chatId = TestSupport.takenQuestion(10, "网购的衣服不能退怎么办？");
        ChatTest.lawyer(Protocol.FINISHCONVERSATION, chatId, 10, "");
        Context c = RuntimeEnvironment.getApplication();
        Mysharedperferences.getIinstance().setChatId(c, chatId);
        Mysharedperferences.getIinstance().setChatStatus(c, "2");
        Mysharedperferences.getIinstance().setLawyerId(c, "10");
        controller = Robolectric.buildActivity(ConversationActivity.class, new Intent(c, ConversationActivity.class)).setup();
        ConversationActivity chat = controller.get();
        TestSupport.waitUntil("order of the chat", () -> !"".equals(Mysharedperferences.getIinstance().getOrderId(c)));
        chat.findViewById(R.id.id_estimate_btn).performClick();

        Activity estimate = TestSupport.next();
        assertEquals(EstimateActivity.class, estimate.getClass());
        stars(estimate, R.id.id_total_estimate_star).getChildAt(3).performClick();
        stars(estimate, R.id.id_service_estimate_star).getChildAt(2).performClick();
        ((EditText) estimate.findViewById(R.id.comment)).setText("回复\n很快");
        TestSupport.tap(estimate, "提交");
        TestSupport.waitUntil("submitted", estimate::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(estimate).getResultCode());

        JSONObject review = new JSONObject(TestSupport.get(Protocol.GET_COMMENT_LIST
                + "?lawyerId=10&page=1&size=1")).getJSONArray("customerReply").getJSONObject(0);
        assertEquals("回复很快", review.getString("notes"));
        assertEquals(4, review.getInt("serviceScore"));

        shadowOf(chat).receiveResult(estimate.getIntent(), Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.id_estimate_view).getVisibility());
        chat.findViewById(R.id.id_estimate_view).performClick();
        Activity view = TestSupport.next();
        assertEquals(UserEstimateViewActivity.class, view.getClass());
        assertEquals("回复很快", ((TextView) view.findViewById(R.id.estimate_content)).getText().toString());
        assertEquals(4, stars(view, R.id.id_total_estimate_star).getNum_stars());
        assertEquals(5, stars(view, R.id.id_capability_estimate_star).getNum_stars());
        assertEquals(3, stars(view, R.id.id_service_estimate_star).getNum_stars());
    }
}
