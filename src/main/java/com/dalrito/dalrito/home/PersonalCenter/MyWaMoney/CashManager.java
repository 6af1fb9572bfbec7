/*
 * Holds process-wide state for the cash-out screen: the doc text fetched before that screen opens,
 * the last entered bank number, name and hint, and a verify-code countdown in seconds.
 * startCountDown stores the value, reports it to the current listener and posts a message one
 * second later; the handler decrements it and calls startCountDown again until it reaches 0.
 * Starting at 60 therefore reports 60, 59 and so on down to 0, about a second apart. Each
 * getInstance call replaces the listener, so only the latest caller hears ticks, and setCls resets
 * the count to 0 when the owning class changes.
 */
package com.dalrito.dalrito.home.PersonalCenter.MyWaMoney;

import android.os.Handler;
import android.os.Message;

import com.dalrito.lawyerframe.modules.login.VerifyCodeEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class CashManager {

    private static CashManager instance;
    /**
     * Card number as typed, spaces included; clearDate resets it and the name to "".
     */
    private  String bankNum;//保存输入框的值
    private String name;
    private String hint_text;
    private int countDown=0;//倒数秒数
    private String doc;
    private CountDwonListener countDwonListener;
    private Class cls;

    private CashManager(){}

    public void setDoc(String response) {
        doc=analyzeDoc(response);
    }

    public String getDoc() {
        return doc;
    }

    /**
     * Returns "" when the response is not valid JSON, and also when the object has no doc member,
     * since optString then gives "".
     */
    public String analyzeDoc(String response){
        String doc="";
        try {
            doc=new JSONObject(response).optString("doc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doc;
    }

    public void clearDate(){
        bankNum="";
        name="";
    }

    private void setCountDwonListener(CountDwonListener countDwonListener) {
        this.countDwonListener = countDwonListener;
    }

    public interface CountDwonListener {
        public void onCountDown(int time);
    }

    /**
     * Creation is double-checked under a lock on VerifyCodeEntity.class. Passing null here removes
     * whatever listener was registered before.
     */
    public static CashManager getInstance(CountDwonListener countDwonListener) {

        if (instance == null) {
            synchronized (VerifyCodeEntity.class) {
                if (instance == null) {
                    instance = new CashManager();
                }
            }
        }
        instance.setCountDwonListener(countDwonListener);
        return instance;
    }

    public String getHint_text() {
        return hint_text;
    }

    public void setHint_text(String hint_text) {
        this.hint_text = hint_text;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBankNum() {
        return bankNum;
    }

    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
    }

    public int getCountDown(){
        return countDown;
    }

    public void startCountDown(int time) {
        countDown= time;
        if(countDwonListener!=null)
            countDwonListener.onCountDown(time);
        mHandler.sendEmptyMessageDelayed(1, 1000);
    }

    public Class getCls() {
        return cls;
    }

    public void setCls(Class cls) {
        // Only a switch between two different non-null classes stops the countdown; the first
        // assignment, or passing null, leaves it running.
        if(this.cls!=null&&cls!=null&&!this.cls.getName().equals(cls.getName())) {
            countDown=0;
            if(countDwonListener!=null)
                countDwonListener.onCountDown(countDown);
        }
        this.cls = cls;
    }

    /**
     * Message 1 is the one-second tick posted by startCountDown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // A tick that arrives when the count is already 0 does nothing, which ends the
                // chain of delayed messages.
                if (countDown > 0) {
                    --countDown;
                    startCountDown(countDown);
                }
            }
        }
    };

}
