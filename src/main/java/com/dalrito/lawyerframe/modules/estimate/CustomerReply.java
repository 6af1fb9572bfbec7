/*
 * Data holder for one review a lawyer received: ids, text, notes, score, the reviewer's phone and
 * avatar address, with getters and setters and no other logic.
 */
package com.dalrito.lawyerframe.modules.estimate;

/**
 * 律师收到的一条用户评价。
 */
public class CustomerReply {

    /**
     * Identifies the review; nothing here checks or generates it.
     */
    private long commentId;
    private String content;
    private String notes;
    /**
     * Stored as given; nothing in this class limits its range.
     */
    private long serviceScore;
    private String phoneNo;
    /**
     * Kept as plain text; nothing here parses or loads it.
     */
    private String headURL;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public long getServiceScore() {
        return serviceScore;
    }

    public void setServiceScore(long serviceScore) {
        this.serviceScore = serviceScore;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getHeadURL() {
        return headURL;
    }

    public void setHeadURL(String headURL) {
        this.headURL = headURL;
    }
}
