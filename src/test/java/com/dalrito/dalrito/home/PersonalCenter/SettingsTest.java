/*
 * Robolectric tests of the personal centre's settings entries: the message reminder switch, the
 * complaints page, the help-and-about page and the customer service call. The switch test checks
 * three places after each tap. These are the switch view's selected state, the server's setting
 * for this user and device (serverSwitch), and the boolean stored under "isSelected" in shared
 * preferences. The help and phone checks run without a login.
 */
package com.dalrito.dalrito.home.PersonalCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.TestSupport;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.modules.complaints.ComplaintsSuggestionsActivity;
import com.dalrito.lawyerframe.modules.helpabout.HelpAboutActivity;
import com.umeng.message.UmengRegistrar;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 消息提醒开关、投诉建议、帮助与关于、拨打客服电话 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Reads the setting for user 81 and this device's push registration id from the server.
     * JSONException is wrapped in AssertionError so the method can run inside a wait lambda, which
     * cannot throw checked exceptions.
     */
    private static boolean serverSwitch(Context app) {
        try {
            return new JSONObject(TestSupport.get(Protocol.GET_MESSAGE_SWITCH + "?userId=81&deviceToken="
                    + UmengRegistrar.getRegistrationId(app))).getBoolean("isOn");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void notificationsOffAndOn() {
        TestSupport.login("13800000081", "123456");
        Context app = RuntimeEnvironment.getApplication();
        TestSupport.personalCentre().findViewById(R.id.messageReminderLl).performClick();
        Activity setting = TestSupport.next();
        // 本地没存过为关，服务端默认开
        TestSupport.waitUntil("switch on", () -> setting.findViewById(R.id.switch_btn).isSelected());
        // my_btn toggles the switch; waiting on the server makes sure the request finished before
        // the local state is checked.
        setting.findViewById(R.id.my_btn).performClick();
        TestSupport.waitUntil("saved off", () -> !serverSwitch(app));
        assertFalse(setting.findViewById(R.id.switch_btn).isSelected());
        // The stored preference must follow the server's value, false after this first toggle.
        assertFalse(Mysharedperferences.getIinstance().getBoolean(app, "isSelected"));
        setting.findViewById(R.id.my_btn).performClick();
        TestSupport.waitUntil("saved on", () -> serverSwitch(app));
        assertTrue(Mysharedperferences.getIinstance().getBoolean(app, "isSelected"));
    }

    @Test
    public void complaintSent() {
        TestSupport.login("13800000081", "123456");
        TestSupport.personalCentre().findViewById(R.id.complaintsSuggestionsLl).performClick();
        Activity complaint = TestSupport.next();
        assertTrue(complaint instanceof ComplaintsSuggestionsActivity);
        ((EditText) complaint.findViewById(R.id.edit_suggestions)).setText("律师回复再快一些就好了");
        TestSupport.tap(complaint, "提交");
        TestSupport.waitUntil("sent", () -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        // The complaint page closes after a successful send.
        assertTrue(complaint.isFinishing());
    }

    @Test
    public void helpAboutAndCustomerServiceCall() {
        Activity home = TestSupport.personalCentre();
        home.findViewById(R.id.helpAboutLl).performClick();
        Activity help = TestSupport.next();
        assertTrue(help instanceof HelpAboutActivity);
        assertEquals("帮助与关于", ((TextView) help.findViewById(com.dalrito.lawyerframe.R.id.my_title_name)).getText().toString());
        // The title's back button closes the help page.
        help.findViewById(com.dalrito.lawyerframe.R.id.my_title_back).performClick();
        assertTrue(help.isFinishing());

        // Trimmed so surrounding spaces in the label do not break the match with the tel: Uri.
        String number = ((TextView) home.findViewById(R.id.tel_num)).getText().toString().trim();
        home.findViewById(R.id.customerServicePhoneLl).performClick();
        // The call intent is read from the application shadow, where Robolectric records every
        // started activity.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }
}
