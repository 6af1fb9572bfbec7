/*
 * Process-wide holder that lets pay screens share the chosen PayService and a balance value. The
 * instance is created lazily on the first getInstance without locking. The balance starts at 0.0
 * until setMoney is called, and getPayService returns null until a service has been set.
 */
package com.dalrito.dalrito.pay;

import com.dalrito.dalrito.pay.view.PayService;

/**
 * 中转API网关
 */

public class TransferPayService {
    private static TransferPayService sInstance;
    private PayService payService;
    private double balance;

    private TransferPayService() {
    }

    public static TransferPayService getInstance() {
        if (null == sInstance) {
            sInstance = new TransferPayService();
        }
        return sInstance;
    }

    /**
     * 支付实现的具体类
     * @param payService 支付方式
     */
    public void setPayService(PayService payService) {
        this.payService = payService;
    }

    /**
     * 获取支付方式具体类
     * @return 实现支付的类
     */
    public PayService getPayService() {
        return payService;
    }

    /**
     * 设置余额
     * @param balance 余额
     */
    public void setMoney(double balance) {
        this.balance = balance;
    }

    /**
     * 获取余额
     */
    public double getMoney() {
        return balance;
    }

}
