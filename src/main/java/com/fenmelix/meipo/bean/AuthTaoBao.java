/*
 * Jackson binding for one bound buyer account. The buyer key maps to account and online_pic_status
 * maps to orderStatus, while status and lay_up bind by name; unknown keys are ignored.
 */
package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The listed properties are ignored both when reading and when writing, so reason, authLink and
 * count are never filled from JSON or written to it and change only through their setters.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = {"authLink", "reason", "count"})
public class AuthTaoBao {

    @JsonProperty("buyer")
    private String account;

    private int status;

    @JsonProperty("online_pic_status")
    private int orderStatus;

    // The underscore stays in the name so that getLay_up and setLay_up give Jackson the property
    // name lay_up.
    private int lay_up;

    private String reason;

    private String authLink;

    private int count;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getLay_up() {
        return lay_up;
    }

    public void setLay_up(int lay_up) {
        this.lay_up = lay_up;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getAuthLink() {
        return authLink;
    }

    public void setAuthLink(String authLink) {
        this.authLink = authLink;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
