/*
 * Holds one legal aid item's ad id, text and two picture URLs, which are set once in the
 * constructor and then only read. Because it is Serializable, the carousel can pass a whole entity
 * to the detail screen as an Intent extra.
 */
package com.dalrito.dalrito.home.main.view.LegalAidFl;

import java.io.Serializable;

/**
 * 法律援助实体类
 * adId 广告ID
 * content 广告内容
 * picURL 外部图片地址
 * innerPicUrl 内部图片地址
 */
public class LegalAidFlEntity implements Serializable {

    private String adId;
    private String content;
    private String picURL;
    private String innerPicUrl;

    public LegalAidFlEntity(String adId, String content, String picURL, String innerPicUrl) {
        this.adId = adId;
        this.content = content;
        this.picURL = picURL;
        this.innerPicUrl = innerPicUrl;
    }


    public String getAdId() {
        return adId;
    }

    public String getContent() {
        return content;
    }

    public String getPicURL() {
        return picURL;
    }

    public String getInnerPicUrl() {
        return innerPicUrl;
    }
}
