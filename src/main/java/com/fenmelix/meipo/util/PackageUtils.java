/*
 * Treats a package as installed when getPackageInfo returns without throwing; any exception,
 * including the not-found one, yields false.
 */
package com.fenmelix.meipo.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fenmelix.meipo.app.YueKeApplication;

/**
 * 手机程序包帮助类
 */
public class PackageUtils
{
    public static boolean isPackageInstalled(Context context, String packageName)
    {
        PackageManager pm = YueKeApplication.getInstance().getPackageManager();
        boolean installed;
        try
        {
            // The passed context serves only as the lock object; the package manager comes from
            // the application instance.
            synchronized(context)
            {
                pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
            }
            installed = true;
        }catch (Exception e) 
        {
            installed = false;
        }
        return installed;
    }
}
