/*
 * Reads the "JPUSH_CHANNEL" string from this application's manifest meta-data and returns it,
 * falling back to an empty string whenever the lookup throws.
 */
package com.fenmelix.meipo.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.crash.CrashHandler;

/**
 * 渠道帮助类
 */
public class ChannelUtils
{
    //获取渠道值
    public static String getChannel()
    {
        try
        {
            try
            {
                ApplicationInfo appInfo = YueKeApplication.getInstance().getPackageManager().getApplicationInfo(YueKeApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
                // A missing key gives null here; a missing meta-data bundle throws instead, and
                // the catch below turns that into an empty string.
                return appInfo.metaData.getString("JPUSH_CHANNEL");
            }catch (Throwable t)
            {
                CrashHandler.getInstance().handleCrash(t, "MetaUtil->getData()", false);
                return "";
            }
        }catch (Throwable ignored)
        {
        }
        return "";
    }
}
