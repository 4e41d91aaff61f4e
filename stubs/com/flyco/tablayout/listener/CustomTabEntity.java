package com.flyco.tablayout.listener;

/**
 * Stand-in for FlycoTabLayout's tab entry (the library is not served here): a title and, where
 * not 0, the drawables shown above it when the tab is chosen and when it is not.
 */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
