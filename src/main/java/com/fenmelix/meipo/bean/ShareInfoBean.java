/*
 * Share details: a title, intro text, link and image. With no @JsonProperty, the JSON keys come
 * from the underscored field and accessor names themselves, so all of them must keep that spelling
 * to stay bound.
 */
package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 分享信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareInfoBean {

    private String share_title;

    private String share_intr;

    private String share_url;

    private String share_img;

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_intr() {
        return share_intr;
    }

    public void setShare_intr(String share_intr) {
        this.share_intr = share_intr;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_img() {
        return share_img;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }
}
