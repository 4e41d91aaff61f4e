package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 订单数量（幻灯片）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderNum {

    @JsonProperty("goods_count1")
    private int goodsCount1;
    @JsonProperty("goods_count2")
    private int goodsCount2;
    @JsonProperty("index_message")
    private String indexMessage;

    public int getGoodsCount1() {
        return goodsCount1;
    }

    public void setGoodsCount1(int goodsCount1) {
        this.goodsCount1 = goodsCount1;
    }

    public int getGoodsCount2() {
        return goodsCount2;
    }

    public void setGoodsCount2(int goodsCount2) {
        this.goodsCount2 = goodsCount2;
    }

    public String getIndexMessage() {
        return indexMessage;
    }

    public void setIndexMessage(String indexMessage) {
        this.indexMessage = indexMessage;
    }
}
