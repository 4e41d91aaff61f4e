package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Order {

    @JsonProperty("order_id")
    private String orderId;
    @JsonProperty("order_num")
    private String orderNum;
    @JsonProperty("create_time")
    private String orderDate;
    @JsonProperty("operate_time")
    private String operateTime;
    @JsonProperty("start_flag")
    private int operateFlag;
    @JsonProperty("confirm_time")
    private int confirmTime;
    @JsonProperty("countdown_time")
    private int countDownTime;//刷单任务秒数
    private int status;
    @JsonProperty("shop_name")
    private String shopName;
    private int platform;
    private String shopkeeper;
    @JsonProperty("browse_time")
    private int browseTime;
    private int buyway;
    private String buyer;
    private int buytime;
    private int buyyh; //优惠
    private int payway;
    private String description;//备注
    private int price;
    private int rate;//预期评价
    private int commission;//赏金
    @JsonProperty("check_shop_name")
    private int checkShopName;//急速退款
    @JsonProperty("gift_flag")
    private int isGifts;//是否需要礼物
    @JsonProperty("gift_pic")
    private String giftPic;//礼物图片

    @JsonProperty("search_link")
    private String searchLink;//复制链接
    @JsonProperty("shop_other")
    private int shopOther;
    @JsonProperty("goods_other")
    private int goodsOther;
    private String picture;
    private int chat;//多问一句
    private int fav;//订单收藏
    private int shopcart;//收藏店铺
    @JsonProperty("platform_order_id")
    private String platformOrderId;
    private List<KeyWords> keywords;//淘宝关键词

    private String qrcode;//扫码支付 二维码图片

    @JsonProperty("goods_id")
    private String goodsId;
    @JsonProperty("goods_detail_flag")
    private int isPickHole;//拍货坑提醒
    @JsonProperty("goods_detail")
    private String pickHole;
    @JsonProperty("unit_principal")
    private int unitPrincipal;//指定负责人
    private String title;//产品标题
    @JsonProperty("buy_type")
    private int buyType;
    @JsonProperty("type")
    private int orderType;

    @JsonProperty("cancel_reason")
    private String cancelReason;//取消订单原因
    @JsonProperty("cancel_flag")
    private int cancelFlag;//取消订单状态 大于0可以取消订单
    @JsonProperty("audit_overtime")
    private int auditOvertime;
    //已完成订单评价
    @JsonProperty("rate_content")
    private String rateContent;
    @JsonProperty("rate_pic")
    private String ratePic;
    @JsonProperty("rate_video")
    private String rateVideo;
    @JsonProperty("commission_rate")
    private int ratePrice;//心评赏金

    @JsonProperty("buy_pic_flag")
    private int buyPicFlag; //0为购买图片不存在  只能查看文字流程图

    @JsonProperty("confirm_not_rate")
    private int confirmRate; //确认收货须现场评价

    @JsonProperty("ask_status")
    private int askStatus; //问大家状态：0都关闭,1只显示公开,2购买显示公开,3完全显示
    @JsonProperty("commission_ask")
    private int askCommission;//问大家佣金
    @JsonProperty("ask_content")
    private String askContent;

    @JsonProperty("mark_keywords_flag")
    private int markKeywordsFlag; //淘宝关键词开关 0关闭，1开启
    @JsonProperty("mark_keywords")
    private List<String> markKeywords;

    @JsonProperty("item_title1")
    private String itemTitle1;
    private int price1;
    private String picture1;
    @JsonProperty("item_title2")
    private String itemTitle2;
    private int price2;
    private String picture2;
    @JsonProperty("item_title_flag1")
    private int itemflag1;
    @JsonProperty("item_title_flag2")
    private int itemflag2;
    @JsonProperty("item_inside_tag1")
    private String itemInsideTag1; //内标签1
    @JsonProperty("item_inside_tag2")
    private String itemInsideTag2; //内标签2
    @JsonProperty("item_inside_tag3")
    private String itemInsideTag3; //内标签3
    @JsonProperty("item_inside_tag4")
    private String itemInsideTag4;
    @JsonProperty("item_inside_tag5")
    private String itemInsideTag5;
    @JsonProperty("item_title_flag3")
    private int itemflag3;
    @JsonProperty("item_title_flag4")
    private int itemflag4;
    @JsonProperty("item_title_flag5")
    private int itemflag5;

    private int price3;
    private String picture3;
    private int price4;
    private String picture4;
    private int price5;
    private String picture5;
    private int price6;
    private String picture6;

    @JsonProperty("in_shop_type")//到店搜索方式 0找关键词或产品名称  1找图片  2找图片和文字
    private int inShopType;


    /**
     * =========getter/setter============
     */


    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getItemInsideTag3() {
        return itemInsideTag3;
    }

    public void setItemInsideTag3(String itemInsideTag3) {
        this.itemInsideTag3 = itemInsideTag3;
    }

    public String getItemInsideTag4() {
        return itemInsideTag4;
    }

    public void setItemInsideTag4(String itemInsideTag4) {
        this.itemInsideTag4 = itemInsideTag4;
    }

    public String getItemInsideTag5() {
        return itemInsideTag5;
    }

    public void setItemInsideTag5(String itemInsideTag5) {
        this.itemInsideTag5 = itemInsideTag5;
    }

    public int getItemflag3() {
        return itemflag3;
    }

    public void setItemflag3(int itemflag3) {
        this.itemflag3 = itemflag3;
    }

    public int getItemflag4() {
        return itemflag4;
    }

    public void setItemflag4(int itemflag4) {
        this.itemflag4 = itemflag4;
    }

    public int getItemflag5() {
        return itemflag5;
    }

    public void setItemflag5(int itemflag5) {
        this.itemflag5 = itemflag5;
    }

    public int getUnitPrincipal() {
        return unitPrincipal;
    }

    public void setUnitPrincipal(int unitPrincipal) {
        this.unitPrincipal = unitPrincipal;
    }

    public String getItemInsideTag1() {
        return itemInsideTag1;
    }

    public void setItemInsideTag1(String itemInsideTag1) {
        this.itemInsideTag1 = itemInsideTag1;
    }

    public String getItemInsideTag2() {
        return itemInsideTag2;
    }

    public void setItemInsideTag2(String itemInsideTag2) {
        this.itemInsideTag2 = itemInsideTag2;
    }

    public int getItemflag1() {
        return itemflag1;
    }

    public void setItemflag1(int itemflag1) {
        this.itemflag1 = itemflag1;
    }

    public int getItemflag2() {
        return itemflag2;
    }

    public void setItemflag2(int itemflag2) {
        this.itemflag2 = itemflag2;
    }

    public String getItemTitle1() {
        return itemTitle1;
    }

    public void setItemTitle1(String itemTitle1) {
        this.itemTitle1 = itemTitle1;
    }

    public int getPrice1() {
        return price1;
    }

    public void setPrice1(int price1) {
        this.price1 = price1;
    }

    public String getPicture1() {
        return picture1;
    }

    public void setPicture1(String picture1) {
        this.picture1 = picture1;
    }

    public String getItemTitle2() {
        return itemTitle2;
    }

    public void setItemTitle2(String itemTitle2) {
        this.itemTitle2 = itemTitle2;
    }

    public int getPrice2() {
        return price2;
    }

    public void setPrice2(int price2) {
        this.price2 = price2;
    }

    public String getPicture2() {
        return picture2;
    }

    public void setPicture2(String picture2) {
        this.picture2 = picture2;
    }

    public int getPrice3() {
        return price3;
    }

    public void setPrice3(int price3) {
        this.price3 = price3;
    }

    public String getPicture3() {
        return picture3;
    }

    public void setPicture3(String picture3) {
        this.picture3 = picture3;
    }

    public int getPrice4() {
        return price4;
    }

    public void setPrice4(int price4) {
        this.price4 = price4;
    }

    public String getPicture4() {
        return picture4;
    }

    public void setPicture4(String picture4) {
        this.picture4 = picture4;
    }

    public int getPrice5() {
        return price5;
    }

    public void setPrice5(int price5) {
        this.price5 = price5;
    }

    public String getPicture5() {
        return picture5;
    }

    public void setPicture5(String picture5) {
        this.picture5 = picture5;
    }

    public int getPrice6() {
        return price6;
    }

    public void setPrice6(int price6) {
        this.price6 = price6;
    }

    public String getPicture6() {
        return picture6;
    }

    public void setPicture6(String picture6) {
        this.picture6 = picture6;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getBuyType() {
        return buyType;
    }

    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public int getOperateFlag() {
        return operateFlag;
    }

    public void setOperateFlag(int operateFlag) {
        this.operateFlag = operateFlag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopkeeper() {
        return shopkeeper;
    }

    public void setShopkeeper(String shopkeeper) {
        this.shopkeeper = shopkeeper;
    }

    public int getBuytime() {
        return buytime;
    }

    public void setBuytime(int buytime) {
        this.buytime = buytime;
    }

    public String getBuyer() {
        return buyer;
    }

    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }

    public int getBuyway() {
        return buyway;
    }

    public void setBuyway(int buyway) {
        this.buyway = buyway;
    }

    public List<KeyWords> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<KeyWords> keywords) {
        this.keywords = keywords;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public int getShopcart() {
        return shopcart;
    }

    public void setShopcart(int shopcart) {
        this.shopcart = shopcart;
    }

    public int getChat() {
        return chat;
    }

    public void setChat(int chat) {
        this.chat = chat;
    }

    public int getBrowseTime() {
        return browseTime;
    }

    public void setBrowseTime(int browseTime) {
        this.browseTime = browseTime;
    }

    public int getShopOther() {
        return shopOther;
    }

    public void setShopOther(int shopOther) {
        this.shopOther = shopOther;
    }

    public int getGoodsOther() {
        return goodsOther;
    }

    public void setGoodsOther(int goodsOther) {
        this.goodsOther = goodsOther;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getInShopType() {
        return inShopType;
    }

    public void setInShopType(int inShopType) {
        this.inShopType = inShopType;
    }

    public String getSearchLink() {
        return searchLink;
    }

    public void setSearchLink(String searchLink) {
        this.searchLink = searchLink;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public int getAuditOvertime() {
        return auditOvertime;
    }

    public void setAuditOvertime(int auditOvertime) {
        this.auditOvertime = auditOvertime;
    }

    public String getRateContent() {
        return rateContent;
    }

    public void setRateContent(String rateContent) {
        this.rateContent = rateContent;
    }

    public String getRatePic() {
        return ratePic;
    }

    public void setRatePic(String ratePic) {
        this.ratePic = ratePic;
    }

    public String getRateVideo() {
        return rateVideo;
    }

    public void setRateVideo(String rateVideo) {
        this.rateVideo = rateVideo;
    }

    public int getRatePrice() {
        return ratePrice;
    }

    public void setRatePrice(int ratePrice) {
        this.ratePrice = ratePrice;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBuyyh() {
        return buyyh;
    }

    public void setBuyyh(int buyyh) {
        this.buyyh = buyyh;
    }

    public int getPayway() {
        return payway;
    }

    public void setPayway(int payway) {
        this.payway = payway;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsGifts() {
        return isGifts;
    }

    public void setIsGifts(int isGifts) {
        this.isGifts = isGifts;
    }

    public String getGiftPic() {
        return giftPic;
    }

    public void setGiftPic(String giftPic) {
        this.giftPic = giftPic;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public int getCancelFlag() {
        return cancelFlag;
    }

    public void setCancelFlag(int cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public int getCheckShopName() {
        return checkShopName;
    }

    public void setCheckShopName(int checkShopName) {
        this.checkShopName = checkShopName;
    }

    public String getPickHole() {
        return pickHole;
    }

    public void setPickHole(String pickHole) {
        this.pickHole = pickHole;
    }

    public int getIsPickHole() {
        return isPickHole;
    }

    public void setIsPickHole(int isPickHole) {
        this.isPickHole = isPickHole;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(int confirmTime) {
        this.confirmTime = confirmTime;
    }

    public int getBuyPicFlag() {
        return buyPicFlag;
    }

    public void setBuyPicFlag(int buyPicFlag) {
        this.buyPicFlag = buyPicFlag;
    }

    public int getConfirmRate() {
        return confirmRate;
    }

    public void setConfirmRate(int confirmRate) {
        this.confirmRate = confirmRate;
    }

    public int getAskStatus() {
        return askStatus;
    }

    public void setAskStatus(int askStatus) {
        this.askStatus = askStatus;
    }

    public int getAskCommission() {
        return askCommission;
    }

    public void setAskCommission(int askCommission) {
        this.askCommission = askCommission;
    }

    public String getAskContent() {
        return askContent;
    }

    public void setAskContent(String askContent) {
        this.askContent = askContent;
    }

    public int getMarkKeywordsFlag() {
        return markKeywordsFlag;
    }

    public void setMarkKeywordsFlag(int markKeywordsFlag) {
        this.markKeywordsFlag = markKeywordsFlag;
    }

    public List<String> getMarkKeywords() {
        return markKeywords;
    }

    public void setMarkKeywords(List<String> markKeywords) {
        this.markKeywords = markKeywords;
    }
}
