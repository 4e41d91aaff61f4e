/*
 * Gathers device and app facts from the Android framework, mostly through the application
 * instance: density conversions, screen size, package version, a persisted device id, storage
 * state, network addresses, the location setting and immersive system UI. Most methods stand
 * alone; getDeviceId reads and writes PrefsStore and hashes the value from getSerialNumber, and
 * getWifiIp formats its reading with intToIp.
 */
package com.fenmelix.meipo.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.DimenRes;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.fenmelix.meipo.app.YueKeApplication;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import static android.view.View.SYSTEM_UI_FLAG_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

/**
 * Helper for obtaining system service information.
 *
 */
public class SystemUtil {
    /**
     * Determine if the device is running API level 23 or higher
     *
     * @return true if running API level 23 or higher, otherwise false
     */
    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
        // is 5.
        return (int) (dp * YueKeApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDimenPixelOffset(@DimenRes int id) {
        // An id of 0 returns 0 without a lookup; getDimensionPixelOffset truncates the scaled
        // value.
        return id != 0 ? YueKeApplication.getInstance().getResources().getDimensionPixelOffset(id) : id;
    }

    public static int pxToDp (float pxValue) {
        final float scale = YueKeApplication.getInstance().getResources().getDisplayMetrics().density;
        // Inverse of dpToPx with the same rounding: 5 px at density 1.5 is 3.33, plus 0.5 and cast
        // gives 3.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int spToPx (float spVal) {
        // scaledDensity includes the user's font size setting, so results grow with larger system
        // text.
        return (int) (spVal * YueKeApplication.getInstance().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 屏幕宽度
     */
    public static int getScreenWidth() {
        return YueKeApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度
     */
    public static int getScreenHeight() {
        return YueKeApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取应用的版本名
     */
    public static String getVersionName(Context context) {
        PackageManager pkgMgr = context.getPackageManager();
        PackageInfo pkgInfo = null;
        try {
            synchronized (context) {
                pkgInfo = pkgMgr.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing package gives "error" and a null PackageInfo gives "error1", so callers
            // always receive a string, never null.
            return "error";
        }
        if (null == pkgInfo) {
            return "error1";
        }
        String versionName = pkgInfo.versionName;
        if (versionName == null) {
            versionName = "not set";
        }
        return versionName;
    }

    /**
     * 获取应用的版本号
     */
    public static int getVersionCode(Context context) {
        PackageManager pkgMgr = context.getPackageManager();
        PackageInfo pkgInfo = null;
        try {
            synchronized (context) {
                pkgInfo = pkgMgr.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // 0 stands for both a missing package and a null PackageInfo.
            return 0;
        }
        if (null == pkgInfo) {
            return 0;
        }
        return pkgInfo.versionCode;
    }

    /**
     * 返回已保存的设备id，否则由推送id、序列号和android_id生成md5并保存.
     */
    public static String getDeviceId(Context context) {
        String savedId = (String) PrefsStore.get("deviceid", "");
        DebugLog.log("m2=====================" + savedId);
        // Once an id is stored it is returned unchanged, so later changes to the push id or serial
        // do not alter it.
        if (!StringUtils.isEmpty(savedId)) {
            return savedId;
        }
        String jpushId = (String) PrefsStore.get("jpushid", "");
        if (TextUtils.isEmpty(jpushId)) {
            // The registration id may be empty if push registration has not finished; it is hashed
            // as it is.
            jpushId = JPushInterface.getRegistrationID(YueKeApplication.getInstance());
        }

        // The push id, build serial, Android id setting and ro.serialno property are concatenated
        // and hashed to hex, then saved under deviceid.
        String deviceId = Md5Utils.md5Hex(jpushId
                + Build.SERIAL
                + Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID)
                + getSerialNumber());
        PrefsStore.put("deviceid", deviceId);
        return deviceId;
    }

    /**
     * 通过SystemProperties读取ro.serialno
     */
    private static String getSerialNumber() {
        String serial = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            // SystemProperties is a hidden class, so it is reached by reflection; get is static,
            // so the receiver passed to invoke is ignored, and any failure leaves the empty
            // string.
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception ignored) {
        }
        return serial;
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getVersionNameSafe(Context context) {
        String versionName = "";
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = pkgInfo.versionName;
            // Null, empty or any exception gives an empty string; unlike getVersionName this
            // passes flags 0.
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * 获取应用的版本号
     */
    public static int getVersionCodeSafe(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = pkgInfo.versionCode;
            // A non-positive code or any exception gives 0.
            if (versionCode == 0 || versionCode <= 0) {
                return 0;
            }
        } catch (Exception e) {
        }
        return versionCode;
    }


    /**
     * 隐藏非全屏下的系统菜单
     */
    public static void hideSystemUi(Activity activity) {
        // Above API 11 and below 19 the bars are hidden and come back on interaction; from 19,
        // IMMERSIVE_STICKY lets a swipe show them briefly before they hide again; API 11 and lower
        // are left unchanged.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)) {
            activity.getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            activity.getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | SYSTEM_UI_FLAG_FULLSCREEN
            );
        }

    }


    public static String getWifiIp(Context mContext) {
        // 获取wifi服务
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // 判断wifi是否开启
        if (!wifiManager.isWifiEnabled()) {
            // Turns wifi on when it is off, then reads the current connection at once; with no
            // connection the address is 0 and formats as 0.0.0.0.
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        return intToIp(ipAddress);
    }

    private static String intToIp(int i) {
        // The int holds the IPv4 address with its first octet in the lowest byte, so bytes are
        // printed from least to most significant.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }


    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();   en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first address that is IPv4, not loopback and not link-local, in
                    // the order interfaces and addresses are enumerated; null if none or on
                    // SocketException.
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    public static boolean isLocationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //KITKAT
            int locationMode;
            try {
                // From API 19 the LOCATION_MODE setting decides, and a missing setting counts as
                // disabled.
                locationMode = Settings.Secure.getInt(YueKeApplication.getInstance().getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            //PRE-KITKAT
            String locationProviders = Settings.Secure.getString(YueKeApplication.getInstance().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    public static int scaleToPx (float f, float s) {
        // Same rounding as dpToPx with a caller-supplied scale: 2.2 at scale 2 is 4.4, plus 0.5
        // and cast gives 4.
        return (int) (f * s + 0.5f);
    }
}
