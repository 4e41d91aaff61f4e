/*
 * Holds an update-check response that Jackson maps from the keys new_version, type, url and info,
 * ignoring any other keys instead of failing. All four values stay Strings, and no version
 * comparison or type parsing happens here.
 */
package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppVersionInfo {

    @JsonProperty("new_version")
    private String newversion;

    @JsonProperty("type")
    private String updtype;

    @JsonProperty("url")
    private String updurl;

    @JsonProperty("info")
    private String updinfo;

    public String getNewversion() {
        return newversion;
    }

    public void setNewversion(String newversion) {
        this.newversion = newversion;
    }

    public String getUpdtype() {
        return updtype;
    }

    public void setUpdtype(String updtype) {
        this.updtype = updtype;
    }

    public String getUpdurl() {
        return updurl;
    }

    public void setUpdurl(String updurl) {
        this.updurl = updurl;
    }

    public String getUpdinfo() {
        return updinfo;
    }

    public void setUpdinfo(String updinfo) {
        this.updinfo = updinfo;
    }

}
