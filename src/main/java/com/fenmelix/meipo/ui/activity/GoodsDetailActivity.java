/*
 * Shows one product's details and lets a logged-in user apply for it, using the buyer account, the
 * city and the coordinates. setupViews starts two requests: the product detail and the user's
 * buyer account list. Every reply comes back through onSuccess or onError, and the tag sorts it.
 * The apply button runs a chain of checks, and only when all pass does it call submitApply. The
 * checks are login, location service, a located city, the loaded account list, and one account or
 * a picked one. Location runs through a permission callback (id 222) and RxBus events 223 and 224;
 * a reload of the account list comes through RxBus event 216.
 */
package com.fenmelix.meipo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.amap.api.location.AMapLocation;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.ApplyImmediately;
import com.fenmelix.meipo.bean.GoodsDetail;
import com.fenmelix.meipo.bean.TaoBao;
import com.fenmelix.meipo.bean.TrialProcess;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.OnSelectListener;
import com.fenmelix.meipo.request.GoodsDetailRequest;
import com.fenmelix.meipo.request.MapQuery;
import com.fenmelix.meipo.request.TaoBaoListPresenter;
import com.fenmelix.meipo.util.ViewStyleUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.LocationHelper;
import com.fenmelix.meipo.util.ImageLoader;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.QqUtils;
import com.fenmelix.meipo.util.PermissionHelper;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.DebugLog;
import com.fenmelix.meipo.rxbus.EventThread;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.rxbus.RxSubscribe;
import com.fenmelix.meipo.ui.adapter.TaoBaoAdapter2;
import com.fenmelix.meipo.ui.base.BaseRequestActivity;
import com.fenmelix.meipo.ui.dialog.RecycleViewDialog;
import com.fenmelix.meipo.ui.view.PublicMsgNum;
import com.fenmelix.meipo.ui.view.PublicTitle;
import com.fenmelix.meipo.ui.view.PublicTitleText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情页面
 */
public class GoodsDetailActivity extends BaseRequestActivity implements OnSelectListener {
    PublicTitle title;
    ImageView goodsImage, giftImage;
    View priceLayout;
    TextView priceText, commissionText, commissionHintText;
    View customLayout;
    CountdownView countdownView;
    TextView titleText, soldNumText;
    LinearLayout payTypeLayout;
    TextView spendBaiText, creditCardText;
    PublicTitleText inventoryItem, buyTypeItem, couponItem, credibilityItem;
    PublicMsgNum tab1, tab2, tab3;
    TextView introText;
    ImageView detailImage;
    TextView kefuText, shareText, applyText;

    GoodsDetailRequest detailRequest;
    String goodsId;
    GoodsDetail goodsDetail;
    /**
     * Each request is built with one of these tags, and onStart, onSuccess and onError compare the
     * incoming tag against them to route the reply.
     */
    String goodsDetailTag = "goodsDetail";

    MapQuery applyRequest;
    String applyTag = "applyImmediately";
    String orderId;

    TaoBaoListPresenter taoBaoListRequest;
    List<TaoBao> taoBaoList;
    String taoBaoListTag = "taoBaoList";
    /**
     * Set just before submitApply, either from the only account in the list or from the one picked
     * in the dialog.
     */
    String buyerAccount;
    RecycleViewDialog taoBaoDialog;
    /**
     * True while a list request is in flight. The apply branch checks it, so a stale or null list
     * is not used while a reload is pending.
     */
    boolean taoBaoBinding = false;

    LocationHelper locationHelper;
    String city;
    /**
     * Stay 0 until a location fix with error code 0 arrives; that same fix also sets city, which
     * is what the apply chain checks.
     */
    double latitude = 0, longitude = 0;
    /**
     * Keeps the location-service dialog to at most one showing, and a successful fix also clears
     * it so the prompt never appears after that.
     */
    boolean locationHintPending = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        title = findViewById(R.id.public_title_fl);
        goodsImage = findViewById(R.id.activity_goods_detail_img);
        giftImage = findViewById(R.id.activity_goods_detail_gift);
        priceLayout = findViewById(R.id.activity_goods_detail_price_layout);
        priceText = findViewById(R.id.activity_goods_detail_price);
        commissionText = findViewById(R.id.activity_goods_detail_commission);
        commissionHintText = findViewById(R.id.activity_goods_detail_commission_hint);
        customLayout = findViewById(R.id.activity_goods_detail_custom_layout);
        countdownView = findViewById(R.id.activity_goods_detail_custom_view);
        titleText = findViewById(R.id.activity_goods_detail_title);
        soldNumText = findViewById(R.id.activity_goods_detail_soldnum);
        payTypeLayout = findViewById(R.id.activity_goods_detail_pay_type);
        spendBaiText = findViewById(R.id.activity_goods_detail_spend_bai);
        creditCardText = findViewById(R.id.activity_goods_detail_credit_card);
        inventoryItem = findViewById(R.id.activity_goods_detail_inventory);
        buyTypeItem = findViewById(R.id.activity_goods_detail_buy_type);
        couponItem = findViewById(R.id.activity_goods_detail_coupon);
        credibilityItem = findViewById(R.id.activity_goods_detail_credibility);
        tab1 = findViewById(R.id.activity_goods_detail_tab1);
        tab2 = findViewById(R.id.activity_goods_detail_tab2);
        tab3 = findViewById(R.id.activity_goods_detail_tab3);
        introText = findViewById(R.id.activity_goods_detail_tab_intr);
        detailImage = findViewById(R.id.activity_goods_detail_img1);
        kefuText = findViewById(R.id.activity_goods_detail_kefu);
        shareText= findViewById(R.id.activity_goods_detail_share);
        applyText =
                findViewById(R.id.activity_goods_detail_apply);

    }

    @Override
    public void setupViews() {
        // Registering here, before any request starts, makes the @RxSubscribe methods (codes 216,
        // 223, 224) live; onDestroy unregisters.
        RxBus.getDefault().register(this);
        goodsId = getIntent().getStringExtra("goodsId");
        title.setBackgroundWhite();
        title.setTitleTv(getString(R.string.goods_detail_title));
        // The height is set to the screen width, so the main image is square whenever it spans the
        // full width.
        ConstraintLayout.LayoutParams imageParams = (ConstraintLayout.LayoutParams) goodsImage.getLayoutParams();
        imageParams.height = SystemUtil.getScreenWidth();
        goodsImage.setLayoutParams(imageParams);
        ViewStyleUtils.applyStyle(priceLayout, 0, 0, 0
                , R.color.color_ee5343, R.color.color_ff4d45, R.color.color_fe1b4b);
        ViewStyleUtils.applyStyle(customLayout, 0, 0, 0, R.color.color_ffd3ce);
        ViewStyleUtils.applyStyle(commissionHintText, R.dimen.margin_1
                , R.color.color_ffffff, 0, 0);
        inventoryItem.setLeftTvText(getString(R.string.goods_detail_inventory));
        buyTypeItem.setLeftTvText(getString(R.string.goods_detail_buytype));
        couponItem.setLeftTvText(getString(R.string.goods_detail_coupon));
        credibilityItem.setWeights(1, 3);
        credibilityItem.setLeftTvText(getString(R.string.goods_detail_credibility));
        tab1.setPaddingDp(0, R.dimen.margin_15, 0, R.dimen.margin_15);
        tab1.setIconTextStyle(0, 0, R.string.goods_detail_tab1, R.dimen.text_size_15, R.color.color_ec333c);
        tab1.setPublicMsgNumBackGround(R.drawable.tab_bottom_line_bg);
        tab2.setPaddingDp(0, R.dimen.margin_15, 0, R.dimen.margin_15);
        tab2.setIconTextStyle(0, 0, R.string.goods_detail_tab2, R.dimen.text_size_15, R.color.color_999999);
        tab3.setPaddingDp(0, R.dimen.margin_15, 0, R.dimen.margin_15);
        tab3.setIconTextStyle(0, 0, R.string.goods_detail_tab3, R.dimen.text_size_15, R.color.color_999999);


        // Both loads start at once; their replies can arrive in either order, so each onSuccess
        // branch only touches its own state.
        detailRequest = new GoodsDetailRequest(goodsDetailTag, this);
        detailRequest.request(goodsId, true);
        startTaoBaoListRequest(false);
    }

    @Override
    public void bindListeners() {
        // The codes passed to onEvent are compared with view ids, so each view bound here needs a
        // matching branch there.
        ClickBinder.bindSlowClick(title.getLeftIv(), this);
        ClickBinder.bindSlowClick(tab1, this);
        ClickBinder.bindSlowClick(tab2, this);
        ClickBinder.bindSlowClick(tab3, this);
        ClickBinder.bindSlowClick(kefuText, this);
        ClickBinder.bindSlowClick(shareText, this);
        ClickBinder.bindSlowClick(detailImage, this);
        ClickBinder.bindSlowClick(applyText, this);
    }

    @Override
    public void onEvent(int code, Object data) {
        // Tab branches restyle all three tabs each time: the active one gets the red text and
        // underline, and the others get grey with no background.
        if (code == R.id.public_title_left) {
            finish();
        } else if (code == R.id.activity_goods_detail_tab1) {
            tab1.setIconTextStyle(0, 0, R.string.goods_detail_tab1, R.dimen.text_size_15, R.color.color_ec333c);
            tab1.setPublicMsgNumBackGround(R.drawable.tab_bottom_line_bg);
            tab2.setIconTextStyle(0, 0, R.string.goods_detail_tab2, R.dimen.text_size_15, R.color.color_999999);
            tab2.setPublicMsgNumBackGround(0);
            tab3.setIconTextStyle(0, 0, R.string.goods_detail_tab3, R.dimen.text_size_15, R.color.color_999999);
            tab3.setPublicMsgNumBackGround(0);
            // Both this branch and the image branch read goodsDetail, which stays null until the
            // detail response has arrived.
            if (goodsDetail != null && !StringUtils.isEmpty(goodsDetail.getDescription())) {
                introText.setVisibility(View.VISIBLE);
                introText.setText(goodsDetail.getDescription());
            } else {
                introText.setVisibility(View.GONE);
            }
            detailImage.setVisibility(View.VISIBLE);
        } else if (code == R.id.activity_goods_detail_tab2) {
            tab1.setIconTextStyle(0, 0, R.string.goods_detail_tab1, R.dimen.text_size_15, R.color.color_999999);
            tab1.setPublicMsgNumBackGround(0);
            tab2.setIconTextStyle(0, 0, R.string.goods_detail_tab2, R.dimen.text_size_15, R.color.color_ec333c);
            tab2.setPublicMsgNumBackGround(R.drawable.tab_bottom_line_bg);
            tab3.setIconTextStyle(0, 0, R.string.goods_detail_tab3, R.dimen.text_size_15, R.color.color_999999);
            tab3.setPublicMsgNumBackGround(0);
            introText.setVisibility(View.VISIBLE);
            introText.setText(R.string.goods_detail_tab2_intr);
            detailImage.setVisibility(View.GONE);
        } else if (code == R.id.activity_goods_detail_tab3){
            tab1.setIconTextStyle(0, 0, R.string.goods_detail_tab1, R.dimen.text_size_15, R.color.color_999999);
            tab1.setPublicMsgNumBackGround(0);
            tab2.setIconTextStyle(0, 0, R.string.goods_detail_tab2, R.dimen.text_size_15, R.color.color_999999);
            tab2.setPublicMsgNumBackGround(0);
            tab3.setIconTextStyle(0, 0, R.string.goods_detail_tab3, R.dimen.text_size_15, R.color.color_ec333c);
            tab3.setPublicMsgNumBackGround(R.drawable.tab_bottom_line_bg);
            introText.setVisibility(View.VISIBLE);
            introText.setText(R.string.goods_detail_tab3_intr);
            detailImage.setVisibility(View.GONE);
        } else if (code == R.id.activity_goods_detail_kefu){
            // Opens a chat with the account number held in the application's system config.
            QqUtils.openChat(this, YueKeApplication.getSystemConfig().getQq());
        } else if (code == R.id.activity_goods_detail_share){
            // sharing is not handled here
        } else if (code == R.id.activity_goods_detail_img1){
            // Ignored until the detail has loaded; it then passes the goods image, not the gift
            // image, to the viewer.
            if (goodsDetail != null) {
                Intent intent = new Intent(this, TouchImageViewActivity.class);
                intent.putExtra("images", goodsDetail.getGoodsImg());
                startActivity(intent);
            }
        } else if (code == R.id.activity_goods_detail_apply){
            // Checks run in order and stop at the first that fails, so a user may need several
            // taps, for example one to log in and one after the location fix.
            UserInfo userInfo = YueKeApplication.getUserInfo();
            if (userInfo == null || StringUtils.isEmpty(userInfo.getUserId())) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("isClose", true);
                startActivity(intent);
            } else if (!SystemUtil.isLocationEnabled()) {
                showToast(R.string.loaction_service);
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            } else if (StringUtils.isEmpty(city)) {
                // Request id 222 comes back through onSelected, which starts location; the apply
                // is not resubmitted when the city arrives.
                PermissionHelper.requestPermissionsWithCallback(this, this, 222, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION});
            } else if (taoBaoBinding) {
                showToast(R.string.bind_taobao_hint);
            } else if (taoBaoList == null || taoBaoList.isEmpty()) {
                showToast(R.string.bind_taobao);
                UiUtils.startActivity(this, AddTaoBaoActivity.class, false);
            } else if (taoBaoList.size() == 1) {
                buyerAccount = taoBaoList.get(0).getAccount();
                submitApply();
            } else {
                // The picker dialog and its adapter are built on first use and reused until the
                // account list loads again. The adapter receives the list as it is at creation time.
                if (taoBaoDialog == null) {
                    taoBaoDialog = new RecycleViewDialog(this);
                    taoBaoDialog.setTitle(R.string.order_detail_sel_taobao);
                    taoBaoDialog.setCompactStyle(true);
                    GridLayoutManager manager = new GridLayoutManager(this, 2);
                    taoBaoDialog.setLayoutManager(manager);
                    TaoBaoAdapter2 taoBaoAdapter2 = new TaoBaoAdapter2(this, this);
                    taoBaoDialog.setAdapter(taoBaoAdapter2);
                    taoBaoAdapter2.setTaoBaos(taoBaoList);
                    taoBaoDialog.showDialog();
                } else {
                    taoBaoDialog.showDialog();
                }
            }
        } else if (code == R.id.item_sel_taobao_fl) {
            if (taoBaoDialog != null) {
                taoBaoDialog.dismissDialog();
            }
            // The data is cast to an int and used as an index into the current taoBaoList. A
            // non-Integer value or an index out of range would throw.
            int position = (int)data;
            buyerAccount = taoBaoList.get(position).getAccount();
            submitApply();
        }
    }

    @Override
    public void onStart(String tag) {
        // Called for any tag that reports a start; onComplete dismisses the same loading
        // indicator.
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onComplete(String tag) {
        dismissLoading();
    }

    @Override
    public void onError(String tag, String code, String errorMsg) {
        // Callbacks that arrive after the activity started finishing are dropped, so no toast or
        // navigation follows finish().
        if (!isFinishing()) {
            // A failed list load is silent: only the busy flag is cleared, and any earlier
            // taoBaoList is kept.
            if (TextUtils.equals(tag, taoBaoListTag)) {
                taoBaoBinding = false;
            } else {
                showToast(errorMsg);
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        if (!isFinishing()) {
            if (TextUtils.equals(tag, goodsDetailTag)) {
                goodsDetail = (GoodsDetail) result;
                showGoodsDetail(goodsDetail);
            } else if (TextUtils.equals(tag, taoBaoListTag)) {
                taoBaoBinding = false;
                // The result is stored unchecked as the list of accounts the apply branch reads.
                taoBaoList = (List) result;
                // The picker is built again from the new list on the next apply.
                taoBaoDialog = null;
            } else if (TextUtils.equals(tag, applyTag)) {
                // The flag is set before updateApplyState, so that call takes the disabled branch
                // and its argument 0 is never used.
                goodsDetail.setApplyFlag(1);
                countdownView.stop();
                updateApplyState(0);
                ApplyImmediately applyImmediately = (ApplyImmediately) result;
                orderId = applyImmediately.getOrderId();
                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("tabType", 1);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Any RxBus post with code 216 reloads the account list without a loading indicator.
     */
    @RxSubscribe(code = 216, observeOnThread = EventThread.MAIN)
    public void refresh(String msg) {
        startTaoBaoListRequest(false);
    }

    private void startTaoBaoListRequest(boolean showLoading) {
        // One presenter is created lazily and reused for every reload.
        if (taoBaoListRequest == null) {
            taoBaoListRequest = new TaoBaoListPresenter(taoBaoListTag, this);
        }
        // Set before load, so the apply branch sees the list as busy until onSuccess or onError
        // clears it.
        taoBaoBinding = true;
        taoBaoListRequest.load(null, showLoading);
    }

    private void showGoodsDetail(GoodsDetail goodsDetail) {
        // When isGifts is 1, both the header image and the detail image show the gift picture and
        // the gift badge is made visible; any other value uses the goods image.
        int isGifts = goodsDetail.getIsGifts();
        if (isGifts == 1) {
            ImageLoader.getInstance().loadImage(goodsImage, goodsDetail.getGiftPic(), 0);
            giftImage.setVisibility(View.VISIBLE);
        } else {
            ImageLoader.getInstance().loadImage(goodsImage, goodsDetail.getGoodsImg(), 0);
        }
        // The first character of the formatted price is drawn at 18dp and the rest at 35dp. For a
        // result such as "¥12.50", index 0 is small and indices 1 to 5 are large.
        String priceStr = UiUtils.getFormattedString(R.string.money, StringUtils.formatPrice(goodsDetail.getPrice()));
        SpannableString spannableString = new SpannableString(priceStr);
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(35, true), 1, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceText.setText(spannableString);
        commissionText.setText(UiUtils.getFormattedString(R.string.money, StringUtils.formatPrice(goodsDetail.getCommission())));
        titleText.setText(goodsDetail.getGoodsName());
        soldNumText.setText(UiUtils.getFormattedString(R.string.goods_detail_sold_num, goodsDetail.getSoldNum()));
        // A payway of 1 marks both payment options as supported in red; any other value marks them
        // unsupported in grey.
        if (goodsDetail.getPayway() == 1) {
            String spendBaiStr = UiUtils.getFormattedString(R.string.goods_detail_spend_bai, getString(R.string.support));
            String creditCardStr = UiUtils.getFormattedString(R.string.goods_detail_credit_card, getString(R.string.support));
            SpannableString spendBaiString = new SpannableString(spendBaiStr);
            // The colour starts at a fixed offset, 2 for this string and 3 for the credit card
            // one, so each format string's fixed prefix must keep that many characters.
            spendBaiString.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_ec333c)), 2, spendBaiStr.length()
                    , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spendBaiText.setText(spendBaiString);
            SpannableString creditCardString = new SpannableString(creditCardStr);
            creditCardString.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_ec333c)), 3, creditCardStr.length()
                    , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            creditCardText.setText(creditCardString);
        } else {
            String spendBaiStr = UiUtils.getFormattedString(R.string.goods_detail_spend_bai, getString(R.string.no_support));
            String creditCardStr = UiUtils.getFormattedString(R.string.goods_detail_credit_card, getString(R.string.no_support));
            SpannableString spendBaiString = new SpannableString(spendBaiStr);
            spendBaiString.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_999999)), 2, spendBaiStr.length()
                    , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spendBaiText.setText(spendBaiString);
            SpannableString creditCardString = new SpannableString(creditCardStr);
            creditCardString.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_999999)), 3, creditCardStr.length()
                    , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            creditCardText.setText(creditCardString);
        }
        // Stock is shown as a plain integer; buyway 1 and buyyh 1 pick the first wording, and any
        // other value picks the second.
        inventoryItem.setRightTvText(Integer.toString(goodsDetail.getStock()));
        String buyType = goodsDetail.getBuyway() == 1 ?
                getString(R.string.goods_detail_buytype_hint1) : getString(R.string.goods_detail_buytype_hint2);
        buyTypeItem.setRightTvText(buyType);
        String coupon = goodsDetail.getBuyyh() == 1 ? getString(R.string.yes) : getString(R.string.no);
        couponItem.setRightTvText(coupon);
        // Sex 1 and 2 pick their own strings, and any other value keeps the sex0 default.
        String credibility = StringUtils.formatReputation(goodsDetail.getReputation());
        String sex = getString(R.string.sex0);
        int sexInt = goodsDetail.getSex();
        if (sexInt == 1) {
            sex = getString(R.string.sex1);
        } else if (sexInt == 2) {
            sex = getString(R.string.sex2);
        }
        // Combines the formatted reputation, the taoqizhi value and the sex into one
        // buyer-requirement line.
        String buyNo = UiUtils.getFormattedString(R.string.buy_no, credibility, goodsDetail.getTaoqizhi(), sex);
        credibilityItem.setRightTvText(buyNo);
        if (!TextUtils.isEmpty(goodsDetail.getDescription())) {
            introText.setVisibility(View.VISIBLE);
            introText.setText(goodsDetail.getDescription());
        } else {
            introText.setVisibility(View.GONE);
        }
        if (isGifts == 1) {
            ImageLoader.getInstance().loadImage(detailImage, goodsDetail.getGiftPic(), 0);
        } else {
            ImageLoader.getInstance().loadImage(detailImage, goodsDetail.getGoodsImg(), 0);
        }
        // Starts the countdown from the product's buy end time unless the user has already
        // applied.
        updateApplyState(goodsDetail.getBuyEtime());
    }

    private void updateApplyState(int buyEtime) {
        // Once applyFlag is 1 the button stays disabled and grey, and the countdown is not
        // started.
        if (goodsDetail.getApplyFlag() == 1) {
            applyText.setEnabled(false);
            applyText.setBackgroundColor(UiUtils.getColor(R.color.color_999999));
        } else {
            // CountdownView counts in milliseconds, so 3600 becomes 3,600,000. The multiply is
            // done in int, so buyEtime must not exceed 2,147,483 for the product to fit.
            countdownView.start(buyEtime * 1000);
            applyText.setEnabled(true);
            applyText.setBackgroundColor(UiUtils.getColor(R.color.color_ec333c));
        }
    }

    private void submitApply() {
        // Both paths that reach here have set buyerAccount; the guard covers a detail that has not
        // loaded or an account that is empty.
        if (goodsDetail == null || TextUtils.isEmpty(buyerAccount)) {
            showToast(R.string.parameter_error);
            return;
        }
        // Created once and reused for any repeat apply; the reply comes back under applyTag.
        if (applyRequest == null) {
            applyRequest = new MapQuery(applyTag, this);
        }
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", goodsDetail.getGoodsId());
        map.put("buyer", buyerAccount);
        map.put("city", city);
        // Coordinates are sent as Double.toString text, so 120.15 becomes "120.15".
        map.put("longitude", Double.toString(longitude));
        map.put("latitude", Double.toString(latitude));
        map.put("device_id", SystemUtil.getDeviceId(this));
        applyRequest.query(map, true);
    }

    @Override
    public void onSelected(int id, int result) {
        DebugLog.log("result==================" + result);
        // Only the location permission request (222) is handled; result 1 starts location, and
        // anything else sends the user to the app settings.
        if (id == 222) {
            if (result == 1) {
                if (locationHelper == null) {
                    // The helper is made once with code 223, the same code locationResult
                    // subscribes to.
                    locationHelper = new LocationHelper(223);
                }
                locationHelper.startLocation();
            } else {
                showToast(R.string.location_hint);
                UiUtils.openAppSettings(this);
            }
        }
    }

    @RxSubscribe(code = 223, observeOnThread = EventThread.MAIN)
    public void locationResult(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Only error codes 12 and 0 are handled; any other code, or a null location, leaves
            // the state as it is.
            int errorCode = aMapLocation.getErrorCode();
            if (errorCode == 12) {
                // The dialog uses id 224, the same code goLocationService subscribes to.
                if (locationHintPending) {
                    locationHintPending = false;
                    showDialog(224, getString(R.string.location_service_hint)
                            , getString(R.string.dialog_cancel)
                            , getString(R.string.location_service), null, true);
                }
            } else if (errorCode == 0) {
                // The city and coordinates are taken together from the same fix; the apply chain
                // then passes its city check on the next tap.
                locationHintPending = false;
                city = aMapLocation.getCity();
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                // Stops location after the first good fix. locationHelper is non-null here because
                // only onSelected starts location, and it creates the helper first.
                locationHelper.destroyLocation();
            }
        }
    }

    /**
     * Opens the system location source settings so the user can turn location on.
     */
    @RxSubscribe(code = 224, observeOnThread = EventThread.MAIN)
    public void goLocationService(String msg) {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Builds six title and text steps in a fixed order. Steps 2 and 6 insert the formatted
     * trialNum and returncommission into their strings; the others use fixed strings.
     */
    private void buildTrialProcess(int trialNum, int returncommission) {
        List<TrialProcess> trialProcessList = new ArrayList<>();
        TrialProcess trialProcess = new TrialProcess();
        trialProcess.setTitle(getString(R.string.trial_process_title1));
        trialProcess.setIntr(getString(R.string.trial_process_intr1));
        trialProcessList.add(trialProcess);
        trialProcess = new TrialProcess();
        trialProcess.setTitle(getString(R.string.trial_process_title2));
        trialProcess.setIntr(UiUtils.getFormattedHtml(R.string.trial_process_intr2, StringUtils.formatPrice(trialNum)).toString());
        trialProcessList.add(trialProcess);
        trialProcess = new TrialProcess();
        trialProcess.setTitle(getString(R.string.trial_process_title3));
        trialProcess.setIntr(getString(R.string.trial_process_intr3));
        trialProcessList.add(trialProcess);
        trialProcess = new TrialProcess();
        trialProcess.setTitle(getString(R.string.trial_process_title4));
        trialProcess.setIntr(getString(R.string.trial_process_intr4));
        trialProcessList.add(trialProcess);
        trialProcess = new TrialProcess();
        trialProcess.setTitle(getString(R.string.trial_process_title5));
        trialProcess.setIntr(getString(R.string.trial_process_intr5));
        trialProcessList.add(trialProcess);
        trialProcess = new TrialProcess();
        trialProcess.setTitle(getString(R.string.trial_process_title6));
        trialProcess.setIntr(UiUtils.getFormattedHtml(R.string.trial_process_intr6, StringUtils.formatPrice(returncommission)).toString());
        trialProcessList.add(trialProcess);
    }

    @Override
    protected void onDestroy() {
        // Location is stopped before unregistering, so late location callbacks do not outlive the
        // activity's subscriptions.
        if (locationHelper != null) {
            locationHelper.destroyLocation();
        }
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
