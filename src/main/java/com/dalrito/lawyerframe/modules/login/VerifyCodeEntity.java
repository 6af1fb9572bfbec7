/*
 * Process-wide singleton that keeps the SMS countdown, plus the phone and passwords typed when it
 * began, across SetPwdView instances. Each getInstance call makes its caller the single listener,
 * so only the most recent view is notified. startCountDown sets the value, notifies, and posts a
 * message due one second later. The handler decrements and calls startCountDown again until the
 * value reaches zero.
 */
package com.dalrito.lawyerframe.modules.login;

import android.os.Handler;
import android.os.Message;

public class VerifyCodeEntity {
    private static VerifyCodeEntity verifyCodeEntity;
    private String phone, pwd, pwd2;
    private Class cls;
    private int countDown = 0;
    private CountDwonListener countDwonListener;


    private VerifyCodeEntity(){

    }

    private void setCountDwonListener(CountDwonListener countDwonListener){
        this.countDwonListener = countDwonListener;
    }

    /**
     * Double-checked creation. The listener is replaced on every call, even with the same object.
     */
    public static VerifyCodeEntity getInstance(CountDwonListener countDwonListener){
        if (verifyCodeEntity == null){
            synchronized (VerifyCodeEntity.class){
                if (verifyCodeEntity == null){
                    verifyCodeEntity = new VerifyCodeEntity();
                }
            }
        }
        verifyCodeEntity.setCountDwonListener(countDwonListener);
        return verifyCodeEntity;
    }

    public interface CountDwonListener{
        void onCountDown(int countDown);
    }

    public void setPhone(String phone){
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPwd(String pwd){
        this.pwd = pwd;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd2(String pwd2){
        this.pwd2 = pwd2;
    }

    public String getPwd2() {
        return pwd2;
    }

    public int getCountDown() {
        return countDown;
    }

    /**
     * Example: 60 notifies 60 at once and 59 about a second later, reaching 0 after about 60
     * seconds. The tick after that sees 0 and the chain stops.
     */
    public void startCountDown(int countDown) {
        this.countDown = countDown;
        if (countDwonListener != null)
            countDwonListener.onCountDown(countDown);
        // A tick still pending from an earlier start is dropped, so only one chain runs.
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, 1000) ;
    }

    public Class getCls() {
        return cls;
    }

    /**
     * The countdown is zeroed only when both the old and new classes are non-null and their names
     * differ; the first call just records cls.
     */
    public void setCls(Class cls) {
        if (this.cls != null){
            if (cls != null){
                if (!this.cls.getName().equals(cls.getName())){
                    countDown = 0;
                    if (countDwonListener != null)
                        countDwonListener.onCountDown(countDown);
                }
            }
        }
        this.cls = cls;
    }

    /**
     * Created along with the entity, so it runs on the looper of the thread that first calls
     * getInstance.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                if (countDown > 0){
                    countDown --;
                    startCountDown(countDown);
                }
            }
        }
    };
}
