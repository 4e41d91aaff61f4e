/*
 * Sizes and fills a MsgView badge by rewriting its RelativeLayout parameters, so the badge's
 * parent must supply RelativeLayout.LayoutParams or the cast fails. setSize gives a fixed square,
 * showNumber always shows a count, and show also offers a small text-free dot for counts of zero
 * or less. Each method returns at once on a null view.
 */
package com.flyco.tablayout.utils;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.flyco.tablayout.widget.MsgView;

public class UnreadMsgUtils {

    /**
     * 设置为圆形badge size(圆的直径  单位px)
     *
     * @param msgView
     * @param badgeSize
     */
    public static void setSize(MsgView msgView, int badgeSize) {
        if (msgView == null)
            return;
        // Width and height here are raw pixels, not dp, so callers convert before passing
        // badgeSize.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        lp.width = badgeSize;
        lp.height = badgeSize;
        msgView.setLayoutParams(lp);
    }

    /**
     * 设置圆角badge number
     *
     * @param msgView
     * @param badgeNumber 大于99时显示"99+"
     */
    public static void showNumber(MsgView msgView, int badgeNumber) {
        if (msgView == null)
            return;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        DisplayMetrics dm = msgView.getResources().getDisplayMetrics();
        msgView.setVisibility(View.VISIBLE);
        // Height is 18dp scaled by screen density, e.g. 18 × 2.0 = 36px on a density-2 screen.
        lp.height = (int) (18 * dm.density);
        // Single digits, and zero or less, get an 18dp square, which makes a circle. The padding
        // from an earlier call is left as it was.
        if (badgeNumber < 10) {
            lp.width = (int) (18 * dm.density);
            msgView.setText(badgeNumber + "");
        } else if (badgeNumber > 9 && badgeNumber < 100) {
            // Two-digit counts wrap their text with 6dp side padding, so the badge widens into a
            // pill.
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
            msgView.setText(badgeNumber + "");
        } else {
            // Counts of 100 or more show "99+" with tighter 3dp padding.
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            msgView.setPadding((int) (3 * dm.density), 0, (int) (3 * dm.density), 0);
            msgView.setText("99+");
        }
        // Setting the params back on the view is what applies the new width and height.
        msgView.setLayoutParams(lp);
    }

    /**
     * @param msgView
     * @param badgeNumber you can set 0 mean show "" smallCircle
     */
    public static void show(MsgView msgView, int badgeNumber) {
        if (msgView == null)
            return;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        DisplayMetrics dm = msgView.getResources().getDisplayMetrics();
        msgView.setVisibility(View.VISIBLE);
        // Zero or less shows a 5dp dot, e.g. 10px on a density-2 screen.
        if (badgeNumber <= 0) {
            // The stroke width is cleared only in this branch; the positive branch below never
            // sets it again.
            msgView.setStrokeWidth(0);
            msgView.setText("");
            lp.width = (int) (5 * dm.density);
            lp.height = (int) (5 * dm.density);
            msgView.setLayoutParams(lp);
        } else {
            // Positive counts follow the same width and padding rules as showNumber().
            lp.height = (int) (18 * dm.density);
            if (badgeNumber > 0 && badgeNumber < 10) {
                lp.width = (int) (18 * dm.density);
                msgView.setText(badgeNumber + "");
            } else if (badgeNumber > 9 && badgeNumber < 100) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                msgView.setText(badgeNumber + "");
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int) (3 * dm.density), 0, (int) (3 * dm.density), 0);
                msgView.setText("99+");
            }
            msgView.setLayoutParams(lp);
        }
    }
}
