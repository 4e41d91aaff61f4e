/*
 * Header for the home screen, built from XML: a message icon, a vertical container of announcement
 * rows and an embedded HomeTab. The hosting screen reaches the tab only through this class: it
 * passes in the RxBus code, the label data and the signal that a refresh is done, and it reads
 * back the selected tab. Each announcement row opens its link in WebViewActivity, and the icon
 * opens QqGroupDialog.
 */
package com.fenmelix.meipo.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.Announcement;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.ui.activity.WebViewActivity;
import com.fenmelix.meipo.ui.dialog.QqGroupDialog;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.SystemUtil;

import java.util.List;

public class HomeHead extends RelativeLayout implements EventCallback {
    TextView msgIcon;
    LinearLayout viewFlipper;
    HomeTab tabLayout;
    /**
     * Kept for inflating rows and for starting activities from the click listeners.
     */
    Context context;

    public HomeHead(Context context) {
        super(context);
        this.context = context;
    }

    public HomeHead(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HomeHead(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        // Child views exist only after inflation finishes, so the lookups happen here rather than
        // in the constructors; every other method depends on these fields.
        super.onFinishInflate();
        msgIcon = findViewById(R.id.home_msg_icon);
        viewFlipper = findViewById(R.id.home_viewflipper);
        tabLayout = findViewById(R.id.home_tab_layout);

        ClickBinder.bindSlowClick(msgIcon, this);
    }

    public void setHomeTabCode(int homeTabCode) {
        tabLayout.setRxCode(homeTabCode);
    }

    public void refreshTab() {
        // After a click, HomeTab ignores further clicks until this flag is cleared, so calling
        // this is what lets the user switch tabs again.
        tabLayout.setIsRefresh(false);
    }

    public int getHomeCurTab() {
        return tabLayout.getCurTab();
    }

    public void setTabTextStr(int codeListSize) {
        tabLayout.setTabTextStr(codeListSize);
    }

    public void setViewFlipper(final List<Announcement> announcements) {
        // Null or an empty list returns at once and leaves any existing rows untouched.
        if (announcements == null || announcements.isEmpty()) {
            return;
        }

        // Each call appends one row per announcement after the rows already in the container.
        for (final Announcement announcement : announcements) {
            TextView textView = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.item_announcement, null);
            textView.setText(announcement.getText());
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blank URL makes the row do nothing on tap. Otherwise the announcement text
                    // is also used as the page title.
                    String url = announcement.getUrl();
                    if (!StringUtils.isEmpty(url)) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", announcement.getText());
                        context.startActivity(intent);
                    }

                }
            });

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Both margins are read from dimension resources as pixel offsets before being
            // applied.
            layoutParams.leftMargin = SystemUtil.getDimenPixelOffset(R.dimen.margin_8);
            layoutParams.topMargin = SystemUtil.getDimenPixelOffset(R.dimen.margin_3);

            textView.setLayoutParams(layoutParams);

            viewFlipper.addView(textView);
        }
    }

    @Override
    public void onEvent(int id, Object obj) {
        switch (id) {
            case R.id.home_msg_icon: {
                // The value for the dialog is read from the system config on each click.
                QqGroupDialog qqGroupDialog = new QqGroupDialog(context, YueKeApplication.getSystemConfig().getQq());
                qqGroupDialog.showDialog();
                break;
            }
        }

    }
}
