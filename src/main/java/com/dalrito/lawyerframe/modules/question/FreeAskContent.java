/*
 * Serializable holder of one free question: ids, text, creation time, status, the asker's name and
 * avatar, and picture addresses.
 */
package com.dalrito.lawyerframe.modules.question;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一条免费提问的内容，picList 为图片地址。
 */
public class FreeAskContent implements Serializable {

    /**
     * Like userId, createTime and status, this has a setter but no getter, so only code that reads
     * fields directly can use it.
     */
    private long freeaskId;
    private long userId;
    private String content;
    private String createTime;
    private int status;
    private String name;
    private String headURL;
    /**
     * Can be null; getPicList returns this same list, so changes the caller makes show up here.
     */
    private ArrayList<String> picList;

    public void setFreeaskId(long freeaskId) {
        this.freeaskId = freeaskId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public ArrayList<String> getPicList() {
        return picList;
    }

    public void setPicList(ArrayList<String> picList) {
        this.picList = picList;
    }
}
