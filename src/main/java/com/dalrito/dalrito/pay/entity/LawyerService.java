/*
 * Mutable bean for one purchasable service period: a period string, a double amount and a long
 * price id. It implements Serializable so it can be placed in an Intent or Bundle extra.
 */
package com.dalrito.dalrito.pay.entity;

import java.io.Serializable;

/**
 * 个人专属律师的一个可购买选项：服务周期、价格和价格ID
 */
public class LawyerService implements Serializable {

    private String serviceTime;
    private double serviceMoney;
    private long priceId;

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public double getServiceMoney() {
        return serviceMoney;
    }

    public void setServiceMoney(double serviceMoney) {
        this.serviceMoney = serviceMoney;
    }

    public long getPriceId() {
        return priceId;
    }

    public void setPriceId(long priceId) {
        this.priceId = priceId;
    }
}
