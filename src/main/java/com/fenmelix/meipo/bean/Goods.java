/*
 * Listing item that Jackson builds from JSON: string id, name and image URLs, plus int counters
 * and ranges. Snake_case keys are mapped by @JsonProperty where the Java name differs, and unknown
 * keys are ignored. Every number is a primitive int, so a key absent from the reply reads back as
 * 0 rather than null, and callers cannot tell absence from a real zero.
 */
package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 集约号
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Goods {

    @JsonProperty("goods_id")
    private String goodsId;

    @JsonProperty("goods_name")
    private String goodsName;

    @JsonProperty("goods_img")
    private String goodsImg;

    @JsonProperty("gift_pic")
    private String giftPic;

    /**
     * Read from gift_flag and kept as an int, so whatever flag value the server sends is stored as
     * given rather than narrowed to a boolean.
     */
    @JsonProperty("gift_flag")
    private int isGifts;

    @JsonProperty("is_buy")
    private int isBuy;

    private int stock;

    private int price;

    private int commission;

    @JsonProperty("sold_num")
    private int soldNum;

    private int reputation;

    private int sex;

    private int taoqizhi;

    /**
     * Lower bound read from age_start. With ageEnd it forms a pair that this class never checks
     * for order.
     */
    @JsonProperty("age_start")
    private int ageStart;

    @JsonProperty("age_end")
    private int ageEnd;

    /**
     * Read from buy_etime as an int; a number beyond the int range makes Jackson fail the whole
     * reply rather than store a clipped value.
     */
    @JsonProperty("buy_etime")
    private int buyEtime;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getGiftPic() {
        return giftPic;
    }

    public void setGiftPic(String giftPic) {
        this.giftPic = giftPic;
    }

    public int getIsGifts() {
        return isGifts;
    }

    public void setIsGifts(int isGifts) {
        this.isGifts = isGifts;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getCommission() {
        return commission;
    }

    public void setCommission(int commission) {
        this.commission = commission;
    }

    public int getSoldNum() {
        return soldNum;
    }

    public void setSoldNum(int soldNum) {
        this.soldNum = soldNum;
    }

    public int getReputation() {
        return reputation;
    }

    public void setReputation(int reputation) {
        this.reputation = reputation;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getTaoqizhi() {
        return taoqizhi;
    }

    public void setTaoqizhi(int taoqizhi) {
        this.taoqizhi = taoqizhi;
    }

    public int getAgeStart() {
        return ageStart;
    }

    public void setAgeStart(int ageStart) {
        this.ageStart = ageStart;
    }

    public int getAgeEnd() {
        return ageEnd;
    }

    public void setAgeEnd(int ageEnd) {
        this.ageEnd = ageEnd;
    }

    public int getBuyEtime() {
        return buyEtime;
    }

    public void setBuyEtime(int buyEtime) {
        this.buyEtime = buyEtime;
    }
}
