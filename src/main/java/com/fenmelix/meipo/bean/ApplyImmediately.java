/*
 * Application result holding only the order id Jackson reads from order_id; other keys are
 * skipped.
 */
package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 申请结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplyImmediately {

    @JsonProperty("order_id")
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
