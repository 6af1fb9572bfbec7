/*
 * Serializable holder of an order's id and status, with plain getters and setters only.
 */
package com.dalrito.lawyerframe.modules.message.entity;

import java.io.Serializable;

/**
 * 对话所属的订单。
 */
public class Order implements Serializable {

    private long orderId;
    /**
     * Stored as given; nothing here checks its range.
     */
    private int status;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
