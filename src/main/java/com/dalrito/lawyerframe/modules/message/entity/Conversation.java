/*
 * Holds one message's ids, sender name and avatar, text or picture address, and time, with plain
 * getters and setters only. Because it is Serializable, a whole message can travel in an Intent or
 * a Bundle.
 */
package com.dalrito.lawyerframe.modules.message.entity;

import java.io.Serializable;

/**
 * 对话中的一条消息。from 为 0 是用户发的，1 是律师发的；isPicture 为 true 时 content 是图片地址。字段名即 JSON 的键（Gson）。
 */
public class Conversation implements Serializable {

    /**
     * Identifies the message; nothing here checks or generates it.
     */
    private long conversationId;
    /**
     * Stored as given; nothing here rejects values other than 0 and 1.
     */
    private int from;
    private long userId;
    private long lawyerId;
    private String name;
    private String headURL;
    private String content;
    /**
     * Renaming this field changes its key even though isPicture() and setIsPicture() would still
     * compile.
     */
    private boolean isPicture;
    /**
     * Kept as text; no parsing or format is applied here.
     */
    private String time;

    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getLawyerId() {
        return lawyerId;
    }

    public void setLawyerId(long lawyerId) {
        this.lawyerId = lawyerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadURL() {
        return headURL;
    }

    public void setHeadURL(String headURL) {
        this.headURL = headURL;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isPicture() {
        return isPicture;
    }

    public void setIsPicture(boolean isPicture) {
        this.isPicture = isPicture;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
