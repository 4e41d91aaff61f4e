package com.fenmelix.meipo.api;

import com.fenmelix.meipo.bean.Address;
import com.fenmelix.meipo.bean.Announcement;
import com.fenmelix.meipo.bean.AppVersionInfo;
import com.fenmelix.meipo.bean.ApplyImmediately;
import com.fenmelix.meipo.bean.AuthLink;
import com.fenmelix.meipo.bean.AuthTaoBao;
import com.fenmelix.meipo.bean.BankCard;
import com.fenmelix.meipo.bean.ExchangeCoin;
import com.fenmelix.meipo.bean.Goods;
import com.fenmelix.meipo.bean.GoodsDetail;
import com.fenmelix.meipo.bean.HttpResponse;
import com.fenmelix.meipo.bean.Login;
import com.fenmelix.meipo.bean.Message;
import com.fenmelix.meipo.bean.MyPromote;
import com.fenmelix.meipo.bean.OnLine;
import com.fenmelix.meipo.bean.Order;
import com.fenmelix.meipo.bean.OrderNum;
import com.fenmelix.meipo.bean.PaymentsDetail;
import com.fenmelix.meipo.bean.PromoteRecord;
import com.fenmelix.meipo.bean.QQGroup;
import com.fenmelix.meipo.bean.RealnameCode;
import com.fenmelix.meipo.bean.RedpacketModel;
import com.fenmelix.meipo.bean.SystemConfig;
import com.fenmelix.meipo.bean.TaoBao;
import com.fenmelix.meipo.bean.UserInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/***************************************
 * 接口
 ***************************************/

public interface ApiService {

    /***************************************
     * 其他
     ***************************************/

    /**
     * 上传错误日志
     *
     * @param errorlog 日志内容
     * @param platform 平台
     */
    @FormUrlEncoded
    @POST("errorLogs")
    Observable<HttpResponse> uploadErrorLog(@Field("errorlog") String errorlog, @Field("platform") String platform);

    /**
     * 获取系统配置信息
     */
    @GET("getSystemConfig")
    Observable<HttpResponse<SystemConfig>> fetchSystemConfig();

    /**
     * 获取QQ群列表
     */
    @GET("getQqGroupList")
    Observable<HttpResponse<QQGroup>> fetchQqGroupList();

    /**
     * 检查商品详情
     */
    @FormUrlEncoded
    @POST("checkGoodsDetail")
    Observable<HttpResponse> checkGoodsDetail(@Field("order_id") String orderId, @Field("goods_detail") String detail);

    /**
     * 检查店铺名
     */
    @FormUrlEncoded
    @POST("checkShopName")
    Observable<HttpResponse> checkShopName(@Field("order_id") String orderId, @Field("shop_name") String shopName, @Field("item_title") String itemTitle);

    /**
     * 检查商品标题
     */
    @FormUrlEncoded
    @POST("checkItemTitle")
    Observable<HttpResponse> checkItemTitle(@Field("order_id") String orderId, @Field("item_type") String itemType, @Field("item_title") String itemTitle);

    /**
     * 检查app更新
     */
    @GET("versionUpdate")
    Observable<HttpResponse<AppVersionInfo>> checkAppVersion(@Query("cur_version") String curVersion, @Query("platform") String platform);


    /***************************************
     * 登录注册
     ***************************************/

    /**
     * 登录
     *
     * @param params 参数
     */
    @FormUrlEncoded
    @POST("login")
    Observable<HttpResponse<Login>> login(@FieldMap Map<String, String> params);

    /**
     * 注册
     *
     * @param params 参数
     */
    @FormUrlEncoded
    @POST("register")
    Observable<HttpResponse<Login>> register(@FieldMap Map<String, String> params);

    /**
     * 修改密码
     *
     * @param params 参数
     */
    @FormUrlEncoded
    @POST("modifyPassword")
    Observable<HttpResponse> changePassword(@FieldMap Map<String, String> params);

    /**
     * 获取验证码
     *
     * @param params 参数
     */
    @GET("getCode")
    Observable<HttpResponse> fetchVerificationCode(@QueryMap Map<String, String> params);

    /***************************************
     * 个人信息
     ***************************************/

    /**
     * 获取用户详细信息
     */
    @GET("getUserDetail")
    Observable<HttpResponse<UserInfo>> fetchUserDetail();

    /**
     * 获取实名认证验证码
     */
    @GET("getRealnameCode")
    Observable<HttpResponse<RealnameCode>> fetchRealnameCode();

    /**
     * 提交实名认证验证码
     *
     * @param requestBody body
     */
    @POST("subRealnameAuth")
    Observable<HttpResponse> submitRealnameAuth(@Body RequestBody requestBody);

    /**
     * 获取银行卡信息
     */
    @GET("getUserBank")
    Observable<HttpResponse<BankCard>> fetchBankCard();

    /**
     * 获取用户收货地址
     *
     * @param params 参数
     */
    @GET("getUserAddressList")
    Observable<HttpResponse<List<Address>>> fetchUserAddressList(@QueryMap Map<String, String> params);

    /**
     * 删除用户收货地址
     *
     * @param addressId 参数
     */
    @FormUrlEncoded
    @POST("deleteUserAddress")
    Observable<HttpResponse> deleteUserAddress(@Field("address_id") String addressId);

    /**
     * 增加用户收货地址
     *
     * @param params 参数
     */
    @FormUrlEncoded
    @POST("addUserAddress")
    Observable<HttpResponse> addUserAddress(@FieldMap Map<String, String> params);

    /**
     * 绑定银行卡信息
     *
     * @param params 参数
     */
    @FormUrlEncoded
    @POST("bindBank")
    Observable<HttpResponse> bindBank(@FieldMap Map<String, String> params);

    /**
     * 删除银行卡信息
     *
     * @param params 参数
     */
    @FormUrlEncoded
    @POST("deleteBank")
    Observable<HttpResponse> deleteBank(@FieldMap Map<String, String> params);



    /**
     * 绑定buyer_id
     *
     * @param requestBody body
     */
    @POST("bindBuyerId")
    Observable<HttpResponse> bindBuyerId(@Body RequestBody requestBody);

    /**
     * 修改buyer_id
     *
     * @param requestBody body
     */
    @POST("updateBuyerId")
    Observable<HttpResponse> updateBuyerId(@Body RequestBody requestBody);

    /**
     * 删除buyer_id
     *
     * @param params 参数
     */
    @FormUrlEncoded
    @POST("deleteBuyerId")
    Observable<HttpResponse> deleteBuyerId(@FieldMap Map<String, String> params);

    /***************************************
     * 淘宝信息
     ***************************************/

    /**
     * 获取授权链接
     *
     * @param type type
     */
    @GET("getAuthorize")
    Observable<HttpResponse<AuthLink>> fetchAuthorizeLink(@Query("type") String type);

    /**
     * 获取授权买号列表
     *
     * @param platform platform
     */
    @GET("getBuyerList")
    Observable<HttpResponse<List<TaoBao>>> fetchBuyerList(@Query("platform") String platform);

    /**
     * 获取授权买号列表
     *
     * @param platform platform
     */
    @GET("getBuyerList")
    Observable<HttpResponse<List<AuthTaoBao>>> fetchAuthBuyerList(@Query("platform") String platform);

    /**
     * 设为上线买号
     *
     * @param buyer buyer
     */
    @FormUrlEncoded
    @POST("onlinePic")
    Observable<HttpResponse> setOnlineBuyer(@Field("buyer") String buyer);

    /**
     * 绑定极光推送registrationId
     *
     * @param params 参数
     */
    @FormUrlEncoded
    @POST("bindUserRegistrationId")
    Observable<HttpResponse> bindRegistrationId(@FieldMap Map<String, String> params);



    /***************************************
     * 乐豆相关
     ***************************************/

    /**
     * 获取乐豆明细记录
     *
     * @param params 参数
     */
    @GET("getCommissionDetailList")
    Observable<HttpResponse<List<PaymentsDetail>>> fetchCommissionDetails(@QueryMap Map<String, String> params);

    /**
     * 佣金兑换乐豆
     *
     * @param exchangeMoney 兑换金额
     */
    @FormUrlEncoded
    @POST("commissionExchange")
    Observable<HttpResponse<ExchangeCoin>> exchangeCommission(@Field("exchange_money") String exchangeMoney);

    /**
     * 提现
     *
     * @param params 参数
     */
    @FormUrlEncoded
    @POST("subWithdrawal")
    Observable<HttpResponse> submitWithdrawal(@FieldMap Map<String, String> params);

    /***************************************
     * 邀请相关
     ***************************************/

    /**
     * 获取邀请总数信息
     */
    @GET("getInviteTotal")
    Observable<HttpResponse<MyPromote>> fetchInviteTotal();

    /**
     * 获取邀请用户列表
     *
     * @param params 参数
     */
    @GET("getInviteList")
    Observable<HttpResponse<List<PromoteRecord>>> fetchInviteList(@QueryMap Map<String, String> params);


    /**
     * 邀请对象处理
     *
     * @param type           type
     * @param registerUserId register_user_id
     * @param reason         reason
     */
    @FormUrlEncoded
    @POST("inviteeDispose")
    Observable<HttpResponse> disposeInvitee(@Field("type") String type, @Field("register_user_id") String registerUserId, @Field("reason") String reason);

    /***************************************
     * 买卖相关
     ***************************************/

    /**
     * 保存提交图片
     *
     * @param requestBody body
     */
    @POST("subBuyPic")
    Observable<HttpResponse> submitBuyPic(@Body RequestBody requestBody);

    /**
     * 保存好评图片
     *
     * @param requestBody body
     */
    @POST("subRatePic")
    Observable<HttpResponse> submitRatePic(@Body RequestBody requestBody);

    /**
     * 保存上线图片
     *
     * @param requestBody body
     */
    @POST("onlinePic")
    Observable<HttpResponse> uploadOnlinePic(@Body RequestBody requestBody);

    /**
     * 下单
     *
     * @param params 参数
     */
    @FormUrlEncoded
    @POST("applyBuy")
    Observable<HttpResponse<ApplyImmediately>> applyBuy(@FieldMap Map<String, String> params);

    /**
     * 删除对应订单
     *
     * @param orderId order_id
     */
    @FormUrlEncoded
    @POST("deleteOrder")
    Observable<HttpResponse> deleteOrder(@Field("order_id") String orderId);

    /**
     * 取消对应订单
     *
     * @param orderId      orderId
     * @param cancelReason cancelReason
     */
    @FormUrlEncoded
    @POST("cancelOrder")
    Observable<HttpResponse> cancelOrder(@Field("order_id") String orderId, @Field("cancel_reason") String cancelReason);

    /**
     * 开始接单
     *
     * @param orderId orderId
     */
    @FormUrlEncoded
    @POST("startOrder")
    Observable<HttpResponse> startOrder(@Field("order_id") String orderId);


    /***************************************
     * 获取列表
     ***************************************/

    /**
     * 获取商品列表
     *
     * @param params 参数
     */
    @GET("getGoodsList")
    Observable<HttpResponse<List<Goods>>> fetchGoodsList(@QueryMap Map<String, String> params);

    /**
     * 获取商品详情
     *
     * @param goodsId goodsId
     */
    @GET("getGoodsDetail")
    Observable<HttpResponse<GoodsDetail>> fetchGoodsDetail(@Query("goods_id") String goodsId);

    /**
     * 获取接单/买单列表
     *
     * @param params 参数
     */
    @GET("getOrderList")
    Observable<HttpResponse<List<Order>>> fetchOrderList(@QueryMap Map<String, String> params);

    /***************************************
     * 消息
     ***************************************/

    /**
     * 上线
     *
     * @param params 参数
     */
    @FormUrlEncoded
    @POST("online")
    Observable<HttpResponse<OnLine>> goOnline(@FieldMap Map<String, String> params);

    /**
     * 下线
     */
    @POST("offline")
    Observable<HttpResponse> goOffline();

    /**
     * 设置通知手机号
     *
     * @param phoneNotice phoneNotice
     */
    @FormUrlEncoded
    @POST("setNoticePhone")
    Observable<HttpResponse> setNoticePhone(@Field("phone_notice") String phoneNotice);

    /**
     * 获取消息列表
     *
     * @param params 参数
     */
    @GET("getMessageList")
    Observable<HttpResponse<List<Message>>> fetchMessageList(@QueryMap Map<String, String> params);

    /**
     * 标记消息已读
     *
     * @param messageId messageId
     */
    @FormUrlEncoded
    @POST("readMessage")
    Observable<HttpResponse> markMessageRead(@Field("message_id") String messageId);


    /**
     * 获取钱包明细
     *
     * @param params 参数
     */

    @GET("getWalletDetailList")
    Observable<HttpResponse<List<PaymentsDetail>>> fetchWalletDetails(@QueryMap Map<String, String> params);

    /**
     * 获取公告
     */
    @GET("getSystemNotice")
    Observable<HttpResponse<List<Announcement>>> fetchSystemNotices();

    /**
     * 获取红包列表
     *
     * @param params 参数
     */
    @GET("getLotteryList")
    Observable<HttpResponse<List<RedpacketModel>>> fetchLotteryList(@QueryMap Map<String, String> params);


    /**
     * 将自由下单的店铺名标记为关键词
     *
     * @param requestBody body
     */
    @POST("orderMarkKeywords")
    Observable<HttpResponse> markOrderKeywords(@Body RequestBody requestBody);


    /**
     * 获取首页接单、关注商品列表人数
     */
    @GET("getIndex")
    Observable<HttpResponse<OrderNum>> fetchIndexOrderNum();

    /**
     * 退出登录
     */
    @POST("logout")
    Observable<HttpResponse> logout();

    /**
     * 暂时屏蔽干扰买号
     *
     * @param buyerId buyerId
     */
    @FormUrlEncoded
    @POST("layUpBuyer")
    Observable<HttpResponse> stashBuyer(@Field("buyer_id") String buyerId);
}
