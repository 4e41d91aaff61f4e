/*
 * Tab description handed to the tab layout library through CustomTabEntity. The constructor stores
 * the title and the two icon resource ids, which are set nowhere else, and the getters return them
 * unchanged for the tab bar to draw each state.
 */
package com.fenmelix.meipo.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 标签页：标题和选中、未选中的图标（0 表示无图标）
 */
public class TabEntity implements CustomTabEntity {

    private String title;

    private int selectedIcon;

    private int unSelectedIcon;

    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
