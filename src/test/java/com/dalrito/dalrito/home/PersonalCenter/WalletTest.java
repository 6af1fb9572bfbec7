/*
 * Robolectric tests of the wallet balance and of withdrawal to a bank card. Expected values come
 * straight from the server: balance reads the account balance, and smsCode reads back the code the
 * test server sent after the page asks for one. withdrawToBankCardAfterRefusals walks the cash
 * screen in order: card lookup, holder name, SMS code, then submits. A zero amount and an amount
 * above the balance are refused before a valid withdrawal. submit resets toasts each time so only
 * the new answer counts.
 */
package com.dalrito.dalrito.home.PersonalCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrito.dalrito.Protocol;
import com.dalrito.dalrito.R;
import com.dalrito.dalrito.TestSupport;
import com.dalrito.dalrito.home.PersonalCenter.MyWaMoney.MyWaMoneyActivity;
import com.dalrito.lawyerframe.Mysharedperferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 钱包余额；提现到银行卡（按卡号查银行、短信验证码），未知卡号、金额为 0、超过余额被拒 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * The account used by both tests; the SMS code is also looked up for this number.
     */
    private static final String PHONE = "13800000081";

    /**
     * Reads user 81's balance through the lawyerframe Protocol's endpoint rather than the app's
     * own.
     */
    private static double balance() throws Exception {
        return new JSONObject(TestSupport.get(com.dalrito.lawyerframe.Protocol.BALANCE_INFO + "?userId=81")).getDouble("balance");
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** 登录（登录页记下手机号，验证码发往它），从钱包点 "提现" */
    private static Activity cashScreen() {
        TestSupport.login(PHONE, "123456");
        // Stores the number locally so the SMS request targets PHONE, the same number lastSmsCode
        // is asked about.
        Mysharedperferences.getIinstance().setPhoneNo(RuntimeEnvironment.getApplication(), PHONE);
        Activity wallet = Robolectric.buildActivity(MyWaMoneyActivity.class).setup().get();
        TextView money = wallet.findViewById(R.id.money_count);
        // Wallet loading is asynchronous; non-empty balance text means the data has arrived.
        TestSupport.waitUntil("balance", () -> money.getText().length() > 0);
        wallet.findViewById(R.id.btn_cash).performClick();
        return TestSupport.next();
    }

    /** 填卡号后离开卡号框，等提示里出现查到的结果 */
    private static void card(Activity cash, String cardNum, String hint) {
        EditText card = cash.findViewById(R.id.tv_bank_num);
        card.setText(cardNum);
        // Focusing the card field and then the name field makes the card field lose focus, which
        // starts the lookup; without the first step there is no focus to lose.
        card.requestFocus();
        cash.findViewById(R.id.tv_name).requestFocus();
        TextView tip = cash.findViewById(R.id.tv_hint);
        // The hint shows the label followed by the result, e.g. "提示信息 :银行卡号有误".
        TestSupport.waitUntil(hint, () -> ("提示信息 :" + hint).equals(tip.getText().toString()));
    }

    /** 点 "获取验证码"，把服务端发到手机上的验证码填进去 */
    private static void smsCode(Activity cash) {
        cash.findViewById(R.id.getVerifyCodeTv).performClick();
        // 等待框关了，验证码的 codeId 已经回到页面上
        TestSupport.waitUntil("sms code", () -> !ShadowDialog.getLatestDialog().isShowing());
        // lastSmsCode reads the latest code the test server sent to PHONE.
        type(cash, R.id.tv_identifying_code, TestSupport.server().lastSmsCode(PHONE));
    }

    private static void submit(Activity cash, String toast) {
        ShadowToast.reset();
        cash.findViewById(R.id.btn_cash).performClick();
        TestSupport.waitUntil(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void walletShowsBalance() throws Exception {
        TestSupport.login(PHONE, "123456");
        String expected = "￥" + balance();
        TestSupport.personalCentre().findViewById(R.id.myWalletLl).performClick();
        Activity wallet = TestSupport.next();
        assertTrue(wallet instanceof MyWaMoneyActivity);
        TextView money = wallet.findViewById(R.id.money_count);
        TestSupport.waitUntil(expected, () -> expected.equals(money.getText().toString()));
    }

    @Test
    public void withdrawToBankCardAfterRefusals() throws Exception {
        Activity cash = cashScreen();
        double before = balance();
        String doc = new JSONObject(TestSupport.get(Protocol.GET_CASH_DOC + "?para=doc.applyTX.0")).getString("doc");
        assertEquals(doc, ((TextView) cash.findViewById(R.id.attention)).getText().toString());
        // The hint states the current balance, e.g. a balance of 500.0 reads "本次最多转出500.0元".
        assertEquals("本次最多转出" + before + "元", ((TextView) cash.findViewById(R.id.tv_cash_count)).getHint().toString());
        card(cash, "9999888877776666", "银行卡号有误");
        card(cash, "6222020200112233", "中国工商银行");
        // After a successful lookup the 16 digits are regrouped into four blocks of four.
        assertEquals("6222 0202 0011 2233", ((TextView) cash.findViewById(R.id.tv_bank_num)).getText().toString());
        type(cash, R.id.tv_name, "周女士");
        smsCode(cash);
        type(cash, R.id.tv_cash_count, "0");
        submit(cash, "请输入正确的金额");
        // One unit more than the balance, e.g. 501.0 against 500.0.
        type(cash, R.id.tv_cash_count, String.valueOf(before + 1));
        submit(cash, "余额不足");
        // Refused amounts leave the screen open for correction.
        assertFalse(cash.isFinishing());
        type(cash, R.id.tv_cash_count, "100");
        submit(cash, "提现申请已提交");
        assertTrue(cash.isFinishing());
        // The 100 is deducted at once; the 0.001 tolerance allows for double rounding.
        assertEquals(before - 100, balance(), 0.001);
    }
}
