/*
 * Mutable bean for one top-up amount, filled through setters. It holds a long price id, a double
 * price, a cycle string and an open flag read through isOpen().
 */
package com.dalrito.dalrito.pay.entity;

/**
 * 充值金额选项，来自余额信息的 priceList：priceId、price、cycle、isOpen
 */
public class AccountPrice {

    private long priceId;
    private double price;
    private String cycle;
    private boolean isOpen;

    public long getPriceId() {
        return priceId;
    }

    public void setPriceId(long priceId) {
        this.priceId = priceId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
