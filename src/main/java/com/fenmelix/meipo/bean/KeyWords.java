/*
 * Keyword entry whose keywords, page and remark are all strings that Jackson fills by their own
 * names. Because page is text here, any numeric use must parse it first.
 */
package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 淘宝关键词
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KeyWords {

    private String keywords;

    private String page;

    private String remark;

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
