package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentsDetail {

    @JsonProperty("trading_no")
    private String paymentsNo; //交易单号
    @JsonProperty("transaction_type")
    private int paymentsType; //交易型：1收入2支出
    @JsonProperty("status_text")
    private String status; //交易状态：已完成等
    @JsonProperty("title")
    private String titleType; //标题类型，如："提现支出"
    private int money;  //交易金额（分），正数，收入/支出需要看type
    @JsonProperty("create_time")
    private String date;
    private String remark; //手续费

    public String getPaymentsNo() {
        return paymentsNo;
    }

    public void setPaymentsNo(String paymentsNo) {
        this.paymentsNo = paymentsNo;
    }

    public int getPaymentsType() {
        return paymentsType;
    }

    public void setPaymentsType(int paymentsType) {
        this.paymentsType = paymentsType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitleType() {
        return titleType;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
