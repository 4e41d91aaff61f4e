/*
 * Two-tab switcher on the home header that highlights the chosen tab and announces the choice over
 * RxBus. The owner sets rxCode first; a click on the first tab then posts payload 3 under that
 * code and a click on the second posts payload 4. Any click sets isRefreshing, and further clicks
 * are dropped until setIsRefresh(false) arrives from outside, so only one switch is handled per
 * reset.
 */
package com.fenmelix.meipo.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.rxbus.RxBus;

/**
 * 首页的tab
 */
public class HomeTab extends LinearLayout implements EventCallback {
    // 第一个tab
    TextView firstTab;
    // 第二个tab
    TextView secondTab;
    // 当前选择的tab
    int curTab = 1;
    Context context;
    /**
     * RxBus event code used by onEvent; it stays 0 until setRxCode is called.
     */
    int rxCode;

    /**
     * Set by every click; only setIsRefresh clears it.
     */
    boolean isRefreshing;

    public HomeTab(Context context) {
        super(context);
        this.context = context;
    }

    public HomeTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HomeTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Layout ids tv2 and tv4 map to the first and second tab.
        firstTab = findViewById(R.id.home_tab_tv2);
        secondTab = findViewById(R.id.home_tab_tv4);

        ClickBinder.bindSlowClick(firstTab, this);
        ClickBinder.bindSlowClick(secondTab, this);
    }

    public void setTabText(int firstData, int secondData) {
        // Takes string resource ids; the null checks let it run before inflation has finished.
        if (firstTab != null) {
            firstTab.setText(firstData);
        }
        if (secondTab != null) {
            secondTab.setText(secondData);
        }
    }

    public void setTabTextStr(int codeListSize) {
        // Only the second tab's label changes. A positive count fills home_tab9 with home_tab11,
        // and zero or a negative count fills it with home_tab12.
        if (codeListSize > 0) {
            secondTab.setText(UiUtils.getFormattedString(R.string.home_tab9, context.getString(R.string.home_tab11)));
        } else {
            secondTab.setText(UiUtils.getFormattedString(R.string.home_tab9, context.getString(R.string.home_tab12)));
        }

    }

    public void setRxCode(int rxCode) {
        this.rxCode = rxCode;
    }

    public void setIsRefresh(boolean isRefresh) {
        this.isRefreshing = isRefresh;
    }

    @Override
    public void onEvent(int id, Object obj) {
        // The busy flag is set even when the id matches neither tab.
        if (isRefreshing) return;
        isRefreshing = true;
        switch (id) {
            case R.id.home_tab_tv2: {
                setTab(1);
                RxBus.getDefault().post(rxCode, 3);
                break;
            }
            case R.id.home_tab_tv4: {
                setTab(2);
                RxBus.getDefault().post(rxCode, 4);
                break;
            }
        }
    }

    private void setTab(int position) {
        this.curTab = position;
        // Moves the underline background and the highlight color to the chosen tab and resets the
        // other. A position other than 1 or 2 is still stored in curTab but changes no styling.
        if (curTab == 1) {
            firstTab.setBackgroundResource(R.drawable.tab_bottom_line_bg);
            firstTab.setTextColor(UiUtils.getColor(R.color.color_e31c55));
            UiUtils.setBackgroundRes(secondTab, 0);
            secondTab.setTextColor(UiUtils.getColor(R.color.color_999999));
        } else if (curTab == 2) {
            secondTab.setBackgroundResource(R.drawable.tab_bottom_line_bg);
            secondTab.setTextColor(UiUtils.getColor(R.color.color_e31c55));
            UiUtils.setBackgroundRes(firstTab, 0);
            firstTab.setTextColor(UiUtils.getColor(R.color.color_999999));
        }
    }

    public int getCurTab() {
        return curTab;
    }
}
