/*
 * Holds a user's profile as Jackson reads it from or writes it to JSON. @JsonProperty binds each
 * snake_case key to a field whose Java name often differs, such as wallet_money to balanceMoney.
 * Fields without the annotation (token, realname, score) use their own names as keys. Unknown keys
 * are skipped. The mobile and password properties are excluded from JSON in both directions, so
 * they change only through their setters. Int fields whose key is absent keep 0 and String fields
 * keep null; toString prints a fixed subset of the fields.
 */
package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * ignoreUnknown lets payloads carry extra keys without failing. The value list blocks mobile and
 * password from both serialization and deserialization, even though they have public getters and
 * setters.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = {"mobile", "password"})
public class UserInfo {
    // Bound to the "user_id" key rather than the field name. The columns in UserInfoTable use
    // different spellings for several of these values, so the JSON key and the table column for
    // one value are not always the same string.
    @JsonProperty("user_id")
    private String userId;
    private String token;
    private String mobile;
    private String password;
    // Read from "realname_auth_status" as an int, so a missing key leaves 0.
    @JsonProperty("realname_auth_status")
    private int realnameAuth;
    private String realname;
    @JsonProperty("bind_bank_status")
    private int bindBankStatus;
    @JsonProperty("bind_buyer_num")
    private int bindBuyerNum;
    // The "wallet_money" amount lands here, so getBalanceMoney returns the wallet figure.
    @JsonProperty("wallet_money")
    private int balanceMoney;
    // Jackson joins this annotation with getCoin and setCoin through the field name "coin".
    // Renaming the field without its accessors would split them into a separate "coin" property
    // and the "commission_money" one.
    @JsonProperty("commission_money")
    private int coin;//佣金
    @JsonProperty("withdrawal_money")
    private int withdrawalMoney;
    @JsonProperty("apply_num")
    private int applyNum;
    @JsonProperty("default_rate_num")
    private int defaultRateNum;
    @JsonProperty("rate_num")
    private int rateNum;
    // "unread_message_count" feeds this counter.
    @JsonProperty("unread_message_count")
    private int messageNum;
    // The invite code is stored under the name promoteCode, and that name carries through its
    // accessors.
    @JsonProperty("invite_code")
    private String promoteCode;
    @JsonProperty("share_title")
    private String shareTitle;
    @JsonProperty("share_content")
    private String shareContent;
    @JsonProperty("share_pic")
    private String shareImg;
    @JsonProperty("share_link")
    private String shareUrl;
    private int score;
    @JsonProperty("share_title_seller")
    private String shareSellerTitle;
    @JsonProperty("share_content_seller")
    private String shareSellerContent;
    @JsonProperty("share_pic_seller")
    private String shareSellerImg;
    @JsonProperty("share_link_seller")
    private String shareSellerUrl;
    // Both "ready_flag" and "ready_time" are ints, so absent keys read as 0.
    @JsonProperty("ready_flag")
    private int readFlag;
    @JsonProperty("ready_time")
    private int readTime;
    // The key is "phone_notice", but the field and its accessors keep the spelling phontNotice.
    @JsonProperty("phone_notice")
    private String phontNotice;
    // These weekly figures are kept as Strings, not numbers, so any arithmetic must parse them
    // first.
    @JsonProperty("login_days_weekly")
    private String onlineDay;
    @JsonProperty("online_duration_weekly")
    private String onlineTime;
    // "title_level" is read as a String into proxy, and "agent_level_3_pool" as an int into
    // threeProxy.
    @JsonProperty("title_level")
    private String proxy;
    @JsonProperty("agent_level_3_pool")
    private int threeProxy;
    // Jackson calls this no-argument constructor to create the instance before it fills the
    // annotated fields.
    public UserInfo() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    // Jackson never fills this value because of the class-level ignore list, so it stays null
    // until setMobile is called.
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getRealnameAuth() {
        return realnameAuth;
    }

    public void setRealnameAuth(int realnameAuth) {
        this.realnameAuth = realnameAuth;
    }

    public int getBalanceMoney() {
        return balanceMoney;
    }

    public void setBalanceMoney(int balanceMoney) {
        this.balanceMoney = balanceMoney;
    }

    // Returns the "commission_money" value.
    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getWithdrawalMoney() {
        return withdrawalMoney;
    }

    public void setWithdrawalMoney(int withdrawalMoney) {
        this.withdrawalMoney = withdrawalMoney;
    }
    // Like mobile, this is excluded from JSON, so only setPassword gives it a value.
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public int getDefaultRateNum() {
        return defaultRateNum;
    }

    public void setDefaultRateNum(int defaultRateNum) {
        this.defaultRateNum = defaultRateNum;
    }

    public int getRateNum() {
        return rateNum;
    }

    public void setRateNum(int rateNum) {
        this.rateNum = rateNum;
    }

    public int getMessageNum() {
        return messageNum;
    }

    public void setMessageNum(int messageNum) {
        this.messageNum = messageNum;
    }

    public int getBindBankStatus() {
        return bindBankStatus;
    }

    public void setBindBankStatus(int bindBankStatus) {
        this.bindBankStatus = bindBankStatus;
    }

    public int getBindBuyerNum() {
        return bindBuyerNum;
    }

    public void setBindBuyerNum(int bindBuyerNum) {
        this.bindBuyerNum = bindBuyerNum;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getPromoteCode() {
        return promoteCode;
    }

    public void setPromoteCode(String promoteCode) {
        this.promoteCode = promoteCode;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getShareSellerTitle() {
        return shareSellerTitle;
    }

    public void setShareSellerTitle(String shareSellerTitle) {
        this.shareSellerTitle = shareSellerTitle;
    }

    public String getShareSellerContent() {
        return shareSellerContent;
    }

    public void setShareSellerContent(String shareSellerContent) {
        this.shareSellerContent = shareSellerContent;
    }

    public String getShareSellerImg() {
        return shareSellerImg;
    }

    public void setShareSellerImg(String shareSellerImg) {
        this.shareSellerImg = shareSellerImg;
    }

    public String getShareSellerUrl() {
        return shareSellerUrl;
    }

    public void setShareSellerUrl(String shareSellerUrl) {
        this.shareSellerUrl = shareSellerUrl;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public int getReadTime() {
        return readTime;
    }

    public void setReadTime(int readTime) {
        this.readTime = readTime;
    }

    public String getPhontNotice() {
        return phontNotice;
    }

    public void setPhontNotice(String phontNotice) {
        this.phontNotice = phontNotice;
    }

    public String getOnlineDay() {
        return onlineDay;
    }

    public void setOnlineDay(String onlineDay) {
        this.onlineDay = onlineDay;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public int getThreeProxy() {
        return threeProxy;
    }

    public void setThreeProxy(int threeProxy) {
        this.threeProxy = threeProxy;
    }

    @Override
    public String toString() {
        // Appends the fields from userId through shareUrl. Commission, applyNum, defaultRateNum,
        // score, the seller share fields and every field declared after them are left out. A null
        // String prints as 'null' inside the quotes.
        StringBuffer buffer = new StringBuffer();
        buffer.append("UserInfo{");
        buffer.append("userId='").append(userId).append('\'');
        buffer.append(", token='").append(token).append('\'');
        buffer.append(", mobile='").append(mobile).append('\'');
        buffer.append(", password='").append(password).append('\'');
        buffer.append(", realnameAuth=").append(realnameAuth);
        buffer.append(", realname='").append(realname).append('\'');
        buffer.append(", bindBankStatus=").append(bindBankStatus);
        buffer.append(", bindBuyerNum=").append(bindBuyerNum);
        buffer.append(", balanceMoney=").append(balanceMoney);
        buffer.append(", withdrawalMoney=").append(withdrawalMoney);
        buffer.append(", rateNum=").append(rateNum);
        buffer.append(", messageNum=").append(messageNum);
        buffer.append(", promoteCode='").append(promoteCode).append('\'');
        buffer.append(", shareTitle='").append(shareTitle).append('\'');
        buffer.append(", shareContent='").append(shareContent).append('\'');
        buffer.append(", shareImg='").append(shareImg).append('\'');
        buffer.append(", shareUrl='").append(shareUrl).append('\'');
        buffer.append('}');
        return buffer.toString();
    }
}
