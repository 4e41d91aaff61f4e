/*
 * Holds string constants grouped under the existing section comments. They include short keys such
 * as token and mobile, camel-case names such as getGoodsList, relative index/index paths and full
 * page URLs. As interface fields, all of them are implicitly public static final compile-time
 * constants, so their values are inlined into the code that uses them.
 */
package com.fenmelix.meipo.constant;

public interface ApiNames {

    String VERSION = "version";
    String DEVICE_ID = "deviceid";
    String DOWNLOAD = "download";

    String TOKEN = "token";
    String MOBILE = "mobile";

    String IS_CITY = "iscity";
    String PROVINCE = "province";
    String CITY = "city";
    String AREA = "area";
    String LATITUDE_PARAM = "lglat";
    String LONGITUDE_PARAM = "lglon";
    String ORDER_ID = "orderid";
    String TAOBAO = "taobao";
    String ADMIN_REFRESH = "adminrefresh";

    String LOGIN = "login";
    String REGISTER = "register";

    String GET_QQ_GROUP_LIST = "getQqGroupList";

    /**
     * 用户相关
     */
    String ALIAS = "alias";
    String JPUSH_ID = "jpushid";

    String LOGOUT = "logout";
    String GET_USER_DETAIL = "getUserDetail";
    String MODIFY_PASSWORD = "modifyPassword";
    String ERROR_LOGS = "errorLogs";
    String VERSION_UPDATE = "versionUpdate";
    String BIND_USER_REGISTRATION_ID = "bindUserRegistrationId";
    String GET_SYSTEM_CONFIG = "getSystemConfig";
    String SUB_REALNAME_AUTH = "subRealnameAuth";
    String GET_SYSTEM_NOTICE = "getSystemNotice";

    /**
     * 商品相关
     */
    String GET_GOODS_LIST = "getGoodsList";
    String GET_GOODS_DETAIL = "getGoodsDetail";
    String APPLY_BUY = "applyBuy";
    String SUB_BUY_PIC = "subBuyPic";

    /**
     * 买号相关
     */

    String BIND_BUYER_ID = "bindBuyerId";
    String GET_BUYER_LIST = "getBuyerList";
    String DELETE_BUYER_ID = "deleteBuyerId";
    String LAY_UP_BUYER = "layUpBuyer";
    String ONLINE_PIC = "onlinePic";
    /**
     * Holds the same string as ONLINE_PIC, so the two constants cannot be told apart at runtime,
     * and one switch on strings cannot list both as case labels.
     */
    String ONLINE_PIC_ALT = "onlinePic";
    String GET_AUTHORIZE = "getAuthorize";
    String SUB_RATE_PIC = "subRatePic";

    /**
     * 订单相关
     */
    String GET_ORDER_LIST = "getOrderList";
    String GET_INDEX = "getIndex";
    String START_ORDER = "startOrder";


    String CHECK_GOODS_DETAIL = "checkGoodsDetail";
    String CHECK_ITEM_TITLE = "checkItemTitle";
    String ORDER_MARK_KEYWORDS = "orderMarkKeywords";
    String DELETE_ORDER = "deleteOrder";
    String CANCEL_ORDER = "cancelOrder";
    String UPDATE_BUYER_ID = "updateBuyerId";

    /**
     * 提现相关
     */
    String BIND_BANK = "bindBank";
    String GET_USER_BANK = "getUserBank";
    String DELETE_BANK = "deleteBank";
    String SUB_WITHDRAWAL = "subWithdrawal";
    String GET_INVITE_TOTAL = "getInviteTotal";
    String GET_INVITE_LIST = "getInviteList";
    String INVITEE_DISPOSE = "inviteeDispose";
    String GET_WALLET_DETAIL_LIST = "getWalletDetailList";
    String GET_COMMISSION_DETAIL_LIST = "getCommissionDetailList";

    /**
     * 通知相关
     */
    String GET_MESSAGE_LIST = "getMessageList";
    String READ_MESSAGE = "readMessage";

    /**
     * 收货相关
     */
    String ADD_USER_ADDRESS = "addUserAddress";
    String DELETE_USER_ADDRESS = "deleteUserAddress";
    String GET_USER_ADDRESS_LIST = "getUserAddressList";
    /**
     * 通知手机号相关
     */
    String ONLINE = "online";
    String OFFLINE = "offline";
    String SET_NOTICE_PHONE = "setNoticePhone";
    String GET_CODE = "getCode";
    String NOTICE = "notice";
    String CURDATE = "curdate";
    String RATENUM = "ratenum";

    /**
     * 集约号实名认证
     */
    String GET_REALNAME_CODE = "getRealnameCode";
    String COMMISSION_EXCHANGE = "commissionExchange";
    String CHECK_SHOP_NAME = "checkShopName";
    String GET_LOTTERY_LIST = "getLotteryList";

    /**
     * 页面链接
     */
    String MATCHMAKER_ASK_PATH = "index/index/matchmakerask";
    /**
     * Like MATCHMAKER_ASK_PATH above and the constant below, this is a relative path with no
     * scheme or host, unlike the full URLs that follow.
     */
    String DETAIL_PATH_130 = "index/index/detail/id/130";
    String MATCHMAKER_DETAIL_PATH_32 = "index/index/matchmakerdetail/id/32";
    /**
     * These are complete absolute URLs; the four detail URLs below differ only in the trailing id
     * before .html.
     */
    String APP_STORE_SHARE_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=YOUR_APP_PACKAGE&from=singlemessage";
    String DETAIL_URL_147 = "http://www.shop-portal.example/index/index/detail/id/147.html";
    String DETAIL_URL_160 = "http://www.shop-portal.example/index/index/detail/id/160.html";
    String DETAIL_URL_161 = "http://www.shop-portal.example/index/index/detail/id/161.html";
    String DETAIL_URL_162 = "http://www.shop-portal.example/index/index/detail/id/162.html";

}
