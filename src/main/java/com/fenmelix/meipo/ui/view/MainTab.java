/*
 * Bottom bar of five PublicMsgNum tabs that restyles the chosen tab and broadcasts its index.
 * After inflation, onFinishInflate looks up the five children, pads them and styles index 0 as
 * selected. Taps reach onEvent only once bindTabs has registered this view with ClickBinder, so
 * bindTabs must run after inflation. onEvent maps the tapped view id to an index from 0 to 4,
 * restyles the bar through setPosition and posts that index on RxBus with the code 2. setOrderNum
 * drives the count badge on tab4.
 */
package com.fenmelix.meipo.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.rxbus.RxBus;

public class MainTab extends LinearLayout implements EventCallback {
    /**
     * These five tabs are filled in onFinishInflate and are null before it, so every method below
     * that touches them needs inflation to have finished.
     */
    PublicMsgNum tab1;
    PublicMsgNum tab2;
    PublicMsgNum tab3;
    PublicMsgNum tab4;
    PublicMsgNum tab5;

    public MainTab(Context context) {
        super(context);
    }

    public MainTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MainTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tab1 = findViewById(R.id.item_main_tab1);
        tab2 = findViewById(R.id.item_main_tab2);
        tab3 = findViewById(R.id.item_main_tab3);
        tab4 = findViewById(R.id.item_main_tab4);
        tab5 = findViewById(R.id.item_main_tab5);
        // Top and bottom get the margin_10 dimension. The 0 arguments keep left and right padding
        // at zero pixels, because setPaddingDp treats 0 as a plain zero rather than a resource id.
        tab1.setPaddingDp(0, R.dimen.margin_10, 0, R.dimen.margin_10);
        tab2.setPaddingDp(0, R.dimen.margin_10, 0, R.dimen.margin_10);
        tab3.setPaddingDp(0, R.dimen.margin_10, 0, R.dimen.margin_10);
        tab4.setPaddingDp(0, R.dimen.margin_10, 0, R.dimen.margin_10);
        tab5.setPaddingDp(0, R.dimen.margin_10, 0, R.dimen.margin_10);
        // setPosition passes icon 0 to every tab but tab3, which removes their top drawables; tab3
        // always gets its home_service icon.
        setPosition(0);
        setTab3Style(R.mipmap.home_service, R.color.color_aba3a3);
    }

    @Override
    public void onEvent(int id, Object data) {
        if (id == R.id.item_main_tab1) {
            setPosition(0);
            RxBus.getDefault().post(2, 0);
        } else if (id == R.id.item_main_tab2) {
            setPosition(1);
            RxBus.getDefault().post(2, 1);
        }else if (id == R.id.item_main_tab3) {
            setPosition(2);
            RxBus.getDefault().post(2, 2);
        }else if (id == R.id.item_main_tab4) {
            setPosition(3);
            RxBus.getDefault().post(2, 3);
        }else if (id == R.id.item_main_tab5) {
            setPosition(4);
            RxBus.getDefault().post(2, 4);
        }
    }

    public void bindTabs() {
        // Registers this view as the slow-click callback of all five tabs; until this runs, taps
        // on the tabs do nothing here.
        ClickBinder.bindSlowClick(tab1, this);
        ClickBinder.bindSlowClick(tab2, this);
        ClickBinder.bindSlowClick(tab3, this);
        ClickBinder.bindSlowClick(tab4, this);
        ClickBinder.bindSlowClick(tab5, this);
    }

    /**
     * The selected tab gets color_ec333c and the rest get color_aba3a3. Positions outside 0..4
     * change nothing. Every call also clears each tab's icon but tab3's.
     */
    public void setPosition(int position) {
        // Every branch sets all five tabs, so the red color of an earlier selection never stays on
        // a tab that is no longer chosen.
        if (position == 0) {
            setTab1Style(0,R.color.color_ec333c);
            setTab2Style(0,R.color.color_aba3a3);
            setTab3Style(R.mipmap.home_service,R.color.color_aba3a3);
            setTab4Style(0,R.color.color_aba3a3);
            setTab5Style(0,R.color.color_aba3a3);

        } else if (position == 1) {
            setTab1Style(0,R.color.color_aba3a3);
            setTab2Style(0,R.color.color_ec333c);
            setTab3Style(R.mipmap.home_service,R.color.color_aba3a3);
            setTab4Style(0,R.color.color_aba3a3);
            setTab5Style(0,R.color.color_aba3a3);
        }else if (position == 2) {
            setTab1Style(0,R.color.color_aba3a3);
            setTab2Style(0,R.color.color_aba3a3);
            setTab3Style(R.mipmap.home_service,R.color.color_ec333c);
            setTab4Style(0,R.color.color_aba3a3);
            setTab5Style(0,R.color.color_aba3a3);
        }else if (position == 3) {
            setTab1Style(0,R.color.color_aba3a3);
            setTab2Style(0,R.color.color_aba3a3);
            setTab3Style(R.mipmap.home_service,R.color.color_aba3a3);
            setTab4Style(0,R.color.color_ec333c);
            setTab5Style(0,R.color.color_aba3a3);
        }else if (position == 4) {
            setTab1Style(0,R.color.color_aba3a3);
            setTab2Style(0,R.color.color_aba3a3);
            setTab3Style(R.mipmap.home_service,R.color.color_aba3a3);
            setTab4Style(0,R.color.color_aba3a3);
            setTab5Style(0,R.color.color_ec333c);
        }
    }

    /**
     * Each setTabNStyle passes 0 as the drawable padding, so PublicMsgNum leaves that padding
     * alone. The tab's fixed label string and text_size_18 are set again on every call; only the
     * icon and the color vary.
     */
    private void setTab1Style(int icon, int colorId) {
        tab1.setIconTextStyle(icon, 0, R.string.main_tab1, R.dimen.text_size_18, colorId);
    }

    private void setTab2Style(int icon, int colorId) {
        tab2.setIconTextStyle(icon, 0, R.string.main_tab2, R.dimen.text_size_18, colorId);
    }

    private void setTab3Style(int icon, int colorId) {
        tab3.setIconTextStyle(icon, 0, R.string.main_tab3, R.dimen.text_size_18, colorId);
    }

    private void setTab4Style(int icon, int colorId) {
        tab4.setIconTextStyle(icon, 0, R.string.main_tab4, R.dimen.text_size_18, colorId);
    }

    private void setTab5Style(int icon, int colorId) {
        tab5.setIconTextStyle(icon, 0, R.string.main_tab5, R.dimen.text_size_18, colorId);
    }

    /**
     * Forwards the count to tab4's badge; a count of 0 or below hides it.
     */
    public void setOrderNum(int num) {
        tab4.setMsgViewNum(num);
    }
}
