/*
 * Serializable holder of one user's id, name and avatar address, with plain getters and setters
 * only.
 */
package com.dalrito.lawyerframe.modules.message.entity;

import java.io.Serializable;

/**
 * 对话中的用户。
 */
public class MessageUser implements Serializable {

    /**
     * Stored as given; nothing here checks it.
     */
    private long userId;
    private String name;
    private String headURL;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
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
}
