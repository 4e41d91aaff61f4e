/*
 * Extends Goods with detail fields that Jackson reads from JSON. Unannotated fields bind by name,
 * apply_flag maps to applyFlag, and unknown keys are ignored.
 */
package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 集约号详情
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GoodsDetail extends Goods {


    private int stock;

    private int payway;

    private int buyway;

    private int buyyh;

    private int etime;

    /**
     * Stays 0 when apply_flag is absent from the JSON.
     */
    @JsonProperty("apply_flag")
    private int applyFlag;

    private String description;

    /**
     * These overrides route getStock and setStock to this class's own stock field, even when they
     * are called through a Goods reference.
     */
    @Override
    public int getStock() {
        return stock;
    }

    @Override
    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getPayway() {
        return payway;
    }

    public void setPayway(int payway) {
        this.payway = payway;
    }

    public int getBuyway() {
        return buyway;
    }

    public void setBuyway(int buyway) {
        this.buyway = buyway;
    }

    public int getBuyyh() {
        return buyyh;
    }

    public void setBuyyh(int buyyh) {
        this.buyyh = buyyh;
    }

    public int getEtime() {
        return etime;
    }

    public void setEtime(int etime) {
        this.etime = etime;
    }

    public int getApplyFlag() {
        return applyFlag;
    }

    public void setApplyFlag(int applyFlag) {
        this.applyFlag = applyFlag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
