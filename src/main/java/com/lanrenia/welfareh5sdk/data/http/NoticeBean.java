/*
 * Notice entry filled from JSON by Gson. It is read-only apart from the selected flag, which only
 * the app sets.
 */
package com.lanrenia.welfareh5sdk.data.http;

import com.google.gson.annotations.SerializedName;

/**
 * @Description: 公告
 */
public class NoticeBean {
    private String title;
    //图文公告的HTML内容
    private String content;
    //1.落地页公告 2.图文公告 3.图片公告
    private String type;
    //落地页或图片的跳转链接
    private String url;
    /**
     * The JSON key is image_links; only this annotation links it to imageLinks if the field is
     * renamed.
     */
    @SerializedName("image_links")
    private String imageLinks;
    /**
     * transient keeps selected out of Gson reading and writing, so every parsed notice starts
     * unselected until setSelected is called.
     */
    private transient boolean selected;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getImageLinks() {
        return imageLinks;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
