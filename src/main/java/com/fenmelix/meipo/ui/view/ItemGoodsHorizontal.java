/*
 * Row view for one product, filled after inflation by a caller that sets each field through its
 * own setter. The setters choose label strings from numeric codes: a title prefix for some
 * activity states, a start time that is shown or hidden, red-tinted price and commission amounts,
 * and a type label picked from shopType, postState, meijiaState and the brand count.
 */
package com.fenmelix.meipo.ui.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.util.ImageLoader;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.UiUtils;

/**
 * 水平方向的商品条目
 */
public class ItemGoodsHorizontal extends RelativeLayout {
    // 商品图片
    ImageView goodsImage;
    // 商品名称
    TextView titleTv;
    // 开始时间
    TextView startTimeTv;
    // 到手价
    TextView priceTv;
    // 佣金
    TextView commissionTv;
    // 类型
    TextView typeTv;

    public ItemGoodsHorizontal(@NonNull Context context) {
        super(context);
    }

    public ItemGoodsHorizontal(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemGoodsHorizontal(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        goodsImage = findViewById(R.id.item_goods_img);
        titleTv = findViewById(R.id.item_goods_title);
        startTimeTv = findViewById(R.id.item_goods_horizontal_start_time);
        priceTv = findViewById(R.id.item_goods_price);
        commissionTv = findViewById(R.id.item_goods_commission);
        typeTv = findViewById(R.id.item_goods_horizontal_type);
    }

    public void setGoodsIv(String image) {
        ImageLoader.getInstance().loadWithBlur(goodsImage, image, 0, 10, 1);
    }

    /**
     * 设置标题
     */
    public void setTitle(int itemType, int activityStatus, String title) {
        // Only itemType 1 with activityStatus 2 or 3 gets a formatted HTML title; every other
        // combination shows the raw title. Example: itemType 1 with status 3 uses baby_buy_time2.
        if (itemType == 1) {
            if (activityStatus == 2) {
                titleTv.setText(UiUtils.getFormattedHtml(R.string.baby_buy_time1, title));
            } else if (activityStatus == 3) {
                titleTv.setText(UiUtils.getFormattedHtml(R.string.baby_buy_time2, title));
            } else {
                titleTv.setText(title);
            }
        } else {
            titleTv.setText(title);
        }
    }

    /**
     * 设置开始时间
     */
    public void setStartTimeTv(String activityTime) {
        // A null or empty time sets the view to GONE, so it takes no space in the row.
        if (!StringUtils.isEmpty(activityTime)) {
            startTimeTv.setVisibility(VISIBLE);
            startTimeTv.setText(UiUtils.getFormattedString(R.string.start_time, activityTime));
        } else {
            startTimeTv.setVisibility(GONE);
        }
    }

    /**
     * 设置到手价
     */
    public void setPriceTv(int handPrice) {
        // The amount arrives as an int and goes through StringUtils.formatMoney before it is
        // placed into buy_money.
        String priceStr = UiUtils.getFormattedString(R.string.buy_money, StringUtils.formatMoney(handPrice));
        Spannable spannableString = new SpannableString(priceStr);
        int color = UiUtils.getColor(R.color.color_ec333c);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // Color starts at index 5, so the first five characters of the buy_money text keep the
        // default color.
        spannableString.setSpan(colorSpan, 5, priceStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceTv.setText(spannableString);
    }

    /**
     * 设置佣金
     */
    public void setCommissionTv(int commission) {
        String commissionStr = UiUtils.getFormattedString(R.string.commission_money, StringUtils.formatMoney(commission));
        Spannable spannableString = new SpannableString(commissionStr);
        int color = UiUtils.getColor(R.color.color_ec333c);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // Here the red starts at index 3, so only the first three characters of the
        // commission_money text keep the default color.
        spannableString.setSpan(colorSpan, 3, commissionStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        commissionTv.setText(spannableString);
    }

    /**
     * 设置类型
     */
    public void setTypeTv(int shopType, int brandCount, int postState, int meijiaState) {
        // A shopType other than 1 shows home_tab5. For shopType 1, postState 1 shows home_tab8
        // when brandCount is 0 and otherwise home_tab7 with the count. Any other postState with
        // meijiaState 1 gives home_tab15 or home_tab13 with the count, and anything else gives
        // home_tab14. Example: shopType 1, postState 0, meijiaState 1 and brandCount 3 format
        // home_tab13 with 3.
        if (shopType == 1) {
            if (postState == 1) {
                if (brandCount == 0) {
                    typeTv.setText(R.string.home_tab8);
                } else {
                    typeTv.setText(UiUtils.getFormattedString(R.string.home_tab7, brandCount));
                }
            } else {
                if (meijiaState == 1) {
                    if (brandCount == 0) {
                        typeTv.setText(R.string.home_tab15);
                    } else {
                        typeTv.setText(UiUtils.getFormattedString(R.string.home_tab13, brandCount));
                    }
                } else {
                    typeTv.setText(R.string.home_tab14);
                }
            }
        } else {
            typeTv.setText(R.string.home_tab5);
        }
    }
}
