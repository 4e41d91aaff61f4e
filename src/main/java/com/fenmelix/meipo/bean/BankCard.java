/*
 * Bound bank card as Jackson reads it: the holder's name from user_name, the bank, the account and
 * the bind date from bind_date, all as strings, with unknown keys ignored.
 */
package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 银行卡
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BankCard {

    @JsonProperty("user_name")
    private String userName;

    private String bank;

    private String account;

    /**
     * Kept as the raw string the server sends; nothing here parses it as a date.
     */
    @JsonProperty("bind_date")
    private String date;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
