package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

/**
 * Stand-in for FlycoTabLayout's CommonTabLayout (the library is not served here): tabs from a
 * list of entries, each showing its title and, where given, its selected or unselected icon above
 * it; choosing a tab tells the listener.
 */
public class CommonTabLayout extends BaseTabLayout {

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An empty list gives no tabs here, while FlycoTabLayout throws IllegalStateException.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        int count = tabEntities.size();
        String[] titles = new String[count];
        selectedIcons = new int[count];
        unselectedIcons = new int[count];
        for (int i = 0; i < count; i++) {
            CustomTabEntity entity = tabEntities.get(i);
            titles[i] = entity.getTabTitle();
            selectedIcons[i] = entity.getTabSelectedIcon();
            unselectedIcons[i] = entity.getTabUnselectedIcon();
        }
        setTabs(titles);
    }
}
