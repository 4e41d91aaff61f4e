/*
 * Jackson binding for invitation totals. invite_income maps to money, invite_num and invite_num2
 * map to registerNum and registerNum2, and the buyer and seller order counts map to buyerNum and
 * shopNum. Unknown keys are ignored, and absent ones leave 0.
 */
package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MyPromote {

    /**
     * Held as an int, so a value with a fractional part cannot be kept exactly.
     */
    @JsonProperty("invite_income")
    private int money;

    @JsonProperty("invite_num")
    private int registerNum;

    @JsonProperty("invite_num2")
    private int registerNum2;

    @JsonProperty("invite_buyer_order_num")
    private int buyerNum;

    @JsonProperty("invite_seller_order_num")
    private int shopNum;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getRegisterNum() {
        return registerNum;
    }

    public void setRegisterNum(int registerNum) {
        this.registerNum = registerNum;
    }

    public int getRegisterNum2() {
        return registerNum2;
    }

    public void setRegisterNum2(int registerNum2) {
        this.registerNum2 = registerNum2;
    }

    public int getBuyerNum() {
        return buyerNum;
    }

    public void setBuyerNum(int buyerNum) {
        this.buyerNum = buyerNum;
    }

    public int getShopNum() {
        return shopNum;
    }

    public void setShopNum(int shopNum) {
        this.shopNum = shopNum;
    }
}
