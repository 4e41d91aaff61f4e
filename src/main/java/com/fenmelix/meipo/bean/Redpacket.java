/*
 * Red packet entry whose type and title are named in @JsonIgnoreProperties, so Jackson skips those
 * keys both when reading and when writing. Only mobile and money come from JSON; type and title
 * hold only what their setters put there.
 */
package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 红包
 */
@JsonIgnoreProperties(value = {"type", "title"}, ignoreUnknown = true)
public class Redpacket {

    private int type;

    private String title;

    private String mobile;

    private int money;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
