/*
 * Covers login, SMS registration and password reset through the real screens against the test
 * server. Results are read from toasts, UserDataManager and Mysharedperferences. smsScreen is the
 * shared path for registration and reset: it fills the form, requests a code, and advances the
 * main looper past the countdown so a later test in the same process can request a code again. The
 * tests read the server's last SMS code for a phone number to type either the right code or a
 * wrong one.
 */
package com.dalrito.dalrito.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrito.dalrito.R;
import com.dalrito.dalrito.TestSupport;
import com.dalrito.lawyerframe.Mysharedperferences;
import com.dalrito.lawyerframe.Protocol;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Random;

/** 登录（含密码错误）、短信验证码注册（含邀请码、60 秒倒计时、验证码错误）、找回密码 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** 从登录页点 "注册" 或 "忘记密码"，填手机号和两次密码，取验证码并等倒计时走完 */
    private static Activity smsScreen(int link, String phoneNo, String pwd) {
        TestSupport.server();
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(link).performClick();
        Activity a = TestSupport.next();
        type(a, R.id.phoneNumEt, phoneNo);
        type(a, R.id.pwdEt, pwd);
        type(a, R.id.pwdVerifyEt, pwd);
        a.findViewById(R.id.getVerifyCodeTv).performClick();
        TextView label = a.findViewById(R.id.getVerifyCodeTv);
        // The label only shows the 60-second text after the code request has gone through.
        TestSupport.waitUntil("countdown", () -> "60秒后重新获取".equals(label.getText().toString()));
        // 倒计时是进程里的单例，走完 60 秒才能再取验证码
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", label.getText().toString());
        return a;
    }

    @Test
    public void logInFromPersonalCentreHeadRowAfterAWrongPassword() {
        TestSupport.personalCentre().findViewById(R.id.myHeadLl).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Activity login = TestSupport.next();
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.phoneNumEt, "13800000001");
        type(login, R.id.pwdEt, "654321");
        login.findViewById(R.id.loginBtn).performClick();
        // After a wrong password the screen stays open and the stored user id is still the empty
        // string.
        TestSupport.waitUntil("error toast", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", UserDataManager.getInstance().getUserId(login));
        type(login, R.id.pwdEt, "123456");
        login.findViewById(R.id.loginBtn).performClick();
        TestSupport.waitUntil("login closes", login::isFinishing);
        assertEquals("1", UserDataManager.getInstance().getUserId(login));
        assertEquals("张先生", UserDataManager.getInstance().getName(login));
    }

    @Test
    public void registerWithSmsCodeAndInviteCodeAfterAWrongCode() throws Exception {
        // 邀请码 LNS002 是李女士（userId 2）的，她得到邀请奖励
        String inviterBalance = Protocol.BALANCE_INFO + "?userId=2";
        double before = new JSONObject(TestSupport.get(inviterBalance)).getDouble("balance");
        // A random 8-digit suffix after 137 gives a fresh number such as 13712345678.
        String phoneNo = String.format("137%08d", new Random().nextInt(100000000));
        Activity register = smsScreen(R.id.registerAccountLl, phoneNo, "abcdef");
        assertTrue(register instanceof RegisterActivity);
        String code = TestSupport.server().lastSmsCode(phoneNo);
        // This picks a code that is sure to differ from the one that was sent.
        type(register, R.id.verifyCodeEt, code.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.registerBtn).performClick();
        TestSupport.waitUntil("error toast", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        type(register, R.id.verifyCodeEt, code);
        type(register, R.id.tv_inviteCode, "LNS002");
        register.findViewById(R.id.registerBtn).performClick();
        TestSupport.waitUntil("register closes", register::isFinishing);
        // The display name masks the middle four digits, so 13712345678 becomes 137****5678.
        assertEquals(phoneNo.substring(0, 3) + "****" + phoneNo.substring(7), UserDataManager.getInstance().getName(register));
        assertFalse(UserDataManager.getInstance().getToken(register).isEmpty());
        assertEquals(phoneNo, Mysharedperferences.getIinstance().getPhoneNo(register));
        // The inviter's balance must rise by 10, compared with a 0.001 delta because it is a
        // double.
        assertEquals(before + 10, new JSONObject(TestSupport.get(inviterBalance)).getDouble("balance"), 0.001);
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        String phoneNo = TestSupport.newUser();
        Activity forget = smsScreen(R.id.forgetPwdLl, phoneNo, "newpass1");
        assertTrue(forget instanceof ForgetPwdActivity);
        type(forget, R.id.verifyCodeEt, TestSupport.server().lastSmsCode(phoneNo));
        forget.findViewById(R.id.changePwdBtn).performClick();
        TestSupport.waitUntil("reset closes", forget::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password must return err code 0.
        assertEquals(0, new JSONObject(TestSupport.login(phoneNo, "newpass1")).getJSONObject("err").getInt("code"));
    }
}
