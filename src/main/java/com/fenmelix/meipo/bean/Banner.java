/*
 * Banner picture and link URL held as a plain bean with no JSON mapping annotations.
 */
package com.fenmelix.meipo.bean;

/**
 * 广告图，只存在本地表 lgbanner 中
 */
public class Banner {

    private Object pic;

    private String url;

    public Object getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
