/*
 * Serializable holder of one lawyer's id, name and avatar address, with plain getters and setters
 * only.
 */
package com.dalrito.lawyerframe.modules.message.entity;

import java.io.Serializable;

/**
 * 对话中的律师。
 */
public class MessageLawyer implements Serializable {

    /**
     * Stored as given; nothing here checks it.
     */
    private long lawyerId;
    private String name;
    private String headURL;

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
}
