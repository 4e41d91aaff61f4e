/*
 * Notice text and its URL, read by Jackson from the text and url keys, with any other key ignored.
 */
package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 系统公告
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Announcement {

    private String text;

    private String url;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
