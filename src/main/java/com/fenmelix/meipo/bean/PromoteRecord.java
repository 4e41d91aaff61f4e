/*
 * One promotion record as Jackson reads it: the registered user's id, mobile and name, three int
 * flags and a creation date string, with unknown keys ignored.
 */
package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 推广记录
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromoteRecord {

    /**
     * Read from register_user_id, so a reply that only sends user_id leaves this null.
     */
    @JsonProperty("register_user_id")
    private String userId;

    private String mobile;

    private String name;

    /**
     * auth, isReceive and status are plain ints with no enum behind them; keys missing from the
     * reply read as 0.
     */
    private int auth;

    @JsonProperty("is_receive")
    private int isReceive;

    private int status;

    /**
     * Filled from create_time and kept as the server's string.
     */
    @JsonProperty("create_time")
    private String date;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public int getIsReceive() {
        return isReceive;
    }

    public void setIsReceive(int isReceive) {
        this.isReceive = isReceive;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
