/*
 * Serializable holder for one conversation in the message list, with order ids, the last message
 * and its time, and nested MessageUser and MessageLawyer objects. It has plain accessors and no
 * logic.
 */
package com.dalrito.lawyerframe.modules.message.entity;

import java.io.Serializable;

/**
 * 消息列表中的一个对话。status 与订单状态相同（1 对话中，2 待评价，3 已评价）。字段名即 JSON 的键（Gson）。
 */
public class MessageChat implements Serializable {

    private long chatId;
    private long orderId;
    private String orderNo;
    /**
     * Stored as given; nothing here rejects values outside the three listed.
     */
    private int status;
    private String lastWord;
    private String lastWordTime;
    /**
     * Has a getter but no setter, so only something that writes fields directly, such as Gson,
     * fills it.
     */
    private boolean lastWordIsPic;
    private long freeaskId;
    /**
     * Stored as given; this class defines no values for it.
     */
    private int type;
    /**
     * Stays null until set; nothing here creates it, so callers should check before reading its
     * fields.
     */
    private MessageUser user;
    /**
     * Like user, this can be null when it was never set.
     */
    private MessageLawyer lawyer;

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLastWord() {
        return lastWord;
    }

    public void setLastWord(String lastWord) {
        this.lastWord = lastWord;
    }

    public String getLastWordTime() {
        return lastWordTime;
    }

    public void setLastWordTime(String lastWordTime) {
        this.lastWordTime = lastWordTime;
    }

    public boolean isLastWordIsPic() {
        return lastWordIsPic;
    }

    public long getFreeaskId() {
        return freeaskId;
    }

    public void setFreeaskId(long freeaskId) {
        this.freeaskId = freeaskId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MessageUser getUser() {
        return user;
    }

    public void setUser(MessageUser user) {
        this.user = user;
    }

    public MessageLawyer getLawyer() {
        return lawyer;
    }

    public void setLawyer(MessageLawyer lawyer) {
        this.lawyer = lawyer;
    }
}
