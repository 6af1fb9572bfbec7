/*
 * Serializable holder of a free question's id, text and status, with plain getters and setters
 * only.
 */
package com.dalrito.lawyerframe.modules.message.entity;

import java.io.Serializable;

/**
 * 对话来自的免费提问。
 */
public class Freeask implements Serializable {

    private long freeaskId;
    private String content;
    /**
     * Stored as given; this class defines no meanings for its values.
     */
    private int status;

    public long getFreeaskId() {
        return freeaskId;
    }

    public void setFreeaskId(long freeaskId) {
        this.freeaskId = freeaskId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
