/*
 * Immutable record of one recommended lawyer, set only by the constructor. ListAdapterHolder reads
 * the name and head-image URL to fill each list item.
 */
package com.dalrito.dalrito.home.main.view.LawyerFl;

/**
 * 首页推荐律师：律师ID、姓名、头像地址
 */
public class LawyerFlViewEntity {

    private String lawyerId;
    private String name;
    private String headURL;

    public LawyerFlViewEntity(String lawyerId, String name, String headURL) {
        this.lawyerId = lawyerId;
        this.name = name;
        this.headURL = headURL;
    }

    public String getLawywerId() {
        return lawyerId;
    }

    public String getName() {
        return name;
    }

    public String getHeadURL() {
        return headURL;
    }
}
