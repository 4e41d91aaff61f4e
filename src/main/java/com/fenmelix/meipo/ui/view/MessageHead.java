/*
 * Header for the message screen that gives its PublicTitle the nav_bg background, white title text
 * and no left drawables, and labels its HomeTab with two strings. After inflation, the public
 * methods hand off to the HomeTab: they set its RxBus code, clear its refresh flag and read its
 * current tab.
 */
package com.fenmelix.meipo.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fenmelix.meipo.R;

/**
 * 消息 模块 title
 */

public class MessageHead extends RelativeLayout {

    PublicTitle title;//标题条
    HomeTab homeTab;

    /**
     * Kept from the constructor because onFinishInflate reads the message_title string through it.
     */
    Context context;

    public MessageHead(Context context) {
        super(context);
        this.context = context;
    }

    public MessageHead(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MessageHead(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = findViewById(R.id.view_message_head_title);
        homeTab = findViewById(R.id.home_tab_layout);
        title.setBackgroundResource(R.mipmap.nav_bg);
        title.setLeftDrawables(0, 0);
        title.setTitleTvColor(R.color.color_ffffff);
        title.setTitleTv(context.getString(R.string.message_title));
        homeTab.setTabText(R.string.message_tab, R.string.message_tab1);
    }

    public void setHomeTabCode(int homeTabCode) {
        homeTab.setRxCode(homeTabCode);
    }

    public void clearRefresh() {
        homeTab.setIsRefresh(false);
    }

    public int getHomeCurTab() {
        return homeTab.getCurTab();
    }
}
