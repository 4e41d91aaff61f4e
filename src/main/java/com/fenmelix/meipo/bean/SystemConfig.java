package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 *
 * 系统设置
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SystemConfig {

    @JsonProperty("evaluate_url")
    String evaluateUrl;
    @JsonProperty("help_url")
    String helpUrl;
    @JsonProperty("user_agreement")
    String userAgreementUrl; //用户协议
    @JsonProperty("add_buyer_url")
    String buyerUrl;
    @JsonProperty("promote_rules_url")
    String promoteRulesUrl;
    @JsonProperty("check_shopkeeper_url")
    String shopkeeperUrl;
    @JsonProperty("buyer_verify_api_flag")
    int isTaobaoDetail;//是否信息查询开关  0 关闭
    String qq;
    String qq_seller; //商家顾问 qq
    String qq_order;  //开单咨询

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getQq_seller() {
        return qq_seller;
    }

    public void setQq_seller(String qq_seller) {
        this.qq_seller = qq_seller;
    }

    public String getQq_order() {
        return qq_order;
    }

    public void setQq_order(String qq_order) {
        this.qq_order = qq_order;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    public String getBuyerUrl() {
        return buyerUrl;
    }

    public void setBuyerUrl(String buyerUrl) {
        this.buyerUrl = buyerUrl;
    }

    public String getPromoteRulesUrl() {
        return promoteRulesUrl;
    }

    public void setPromoteRulesUrl(String promoteRulesUrl) {
        this.promoteRulesUrl = promoteRulesUrl;
    }

    public String getShopkeeperUrl() {
        return shopkeeperUrl;
    }

    public void setShopkeeperUrl(String shopkeeperUrl) {
        this.shopkeeperUrl = shopkeeperUrl;
    }

    public String getEvaluateUrl() {
        return evaluateUrl;
    }

    public void setEvaluateUrl(String evaluateUrl) {
        this.evaluateUrl = evaluateUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public int getIsTaobaoDetail() {
        return isTaobaoDetail;
    }

    public void setIsTaobaoDetail(int isTaobaoDetail) {
        this.isTaobaoDetail = isTaobaoDetail;
    }
}
