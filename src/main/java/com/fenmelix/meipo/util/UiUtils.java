/*
 * Static helpers for screens: starting activities and external intents, reading resources through
 * the application instance with API-level branches, and handling view backgrounds and elevation.
 */
package com.fenmelix.meipo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.crash.CrashHandler;

import java.io.IOException;
import java.io.InputStream;

/**
 * UI相关帮助类
 */
public class UiUtils
{
    public static void startActivity(Activity self, Class<?> dest, boolean finish)
    {
        Intent intent = new Intent(self, dest);
        self.startActivity(intent);
        if(finish)
            self.finish();
    }

    public static void openAppSettings(Activity self)
    {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        String packageName = YueKeApplication.getInstance().getPackageName();
        // A package: URI built from this app's name makes the settings action open this app's
        // details page.
        Uri uri = Uri.fromParts("package", packageName, null);
        intent.setData(uri);
        self.startActivity(intent);
    }
    /**
     * 获取颜色
     */
    public static int getColor(int color) {
        // The two-argument getColor, which resolves against the theme, is used when
        // SystemUtil.isMarshmallowOrLater is true; otherwise the one-argument form is used.
        if (SystemUtil.isMarshmallowOrLater()) {
            return YueKeApplication.getInstance().getResources().getColor(color, YueKeApplication.getInstance().getTheme());
        }
        else {
            return YueKeApplication.getInstance().getResources().getColor(color);
        }
    }

    public static String getString(int resId) {
        return YueKeApplication.getInstance().getResources().getString(resId);
    }

    public static void setTextSizeFromDimen(TextView tv, int dimenId) {
        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
        // scaling it a second time as sp.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, YueKeApplication.getInstance().getResources().getDimension(dimenId));
    }

    @SuppressWarnings("deprecation")
    public static Spanned getFormattedHtml(int resId, Object... formatArgs) {
        Resources res = YueKeApplication.getInstance().getResources();
        // The check is strictly greater than M, so only from Nougat on is the compact flag passed;
        // M and older use fromHtml without flags. Arguments are formatted into the string before
        // parsing, so they can carry markup.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return Html.fromHtml(String.format(res.getString(resId) , formatArgs),
                    Html.FROM_HTML_MODE_COMPACT
            );
        }
        return Html.fromHtml(String.format(res.getString(resId), formatArgs));
    }

    public static String getFormattedString(int resId, Object... formatArgs) {
        return String.format(YueKeApplication.getInstance().getResources().getString(resId), formatArgs);
    }

    public static void setBackgroundCompat(View v, Drawable d) {
        // setBackground exists from Jelly Bean; earlier releases fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(d);
        }
        else {
            v.setBackgroundDrawable(d);
        }
    }

    //设置背景
    public static void setBackgroundRes(View view, int res)
    {
        view.setBackgroundResource(res);
    }

    public static Drawable getDrawable(Resources res, int resid)
    {
        // The theme-aware getDrawable is used from Lollipop, where that overload was added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return res.getDrawable(resid, YueKeApplication.getInstance().getTheme());
        }
        else {
            return res.getDrawable(resid);
        }
    }
    
    public static Bitmap decodeRawResource(Resources res, int resid)
    {
        InputStream is = res.openRawResource(resid);
        // decodeStream returns null when the data cannot be decoded; the stream is closed either
        // way, and a close failure is only printed.
        Bitmap bmp = BitmapFactory.decodeStream(is);
        try
        {
            is.close();
        }catch (IOException e)
        {
            e.printStackTrace();
        }
        return bmp;
    }
    
    //recycle bitmap
    public static void recycleBackground(View view)
    {
        BitmapDrawable bd = (BitmapDrawable) view.getBackground();
        // The background is cleared before recycling, so the view never draws a recycled bitmap;
        // setCallback(null) drops the drawable's link back to the view.
        view.setBackgroundResource(0);
        bd.setCallback(null);
        bd.getBitmap().recycle();
    }

    //拨打电话
    public static void callPhone(Activity activity, String  phone)
    {
        try
        {
            // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
            // to the user; NEW_TASK lets it start in its own task.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }catch (Throwable t)
        {
            // Any failure, such as having no dialer app, shows a toast and is reported without
            // rethrowing.
            ToastUtils.show(R.string.call_mobile_fail);
            CrashHandler.getInstance().handleCrash(t, "AdminFragment->Intent.ACTION_DIAL", false);
        }
    }

    public static void setElevation(View view, int elevation, int pushedTranslationZ) {
        // Both arguments go through SystemUtil.getDimenPixelOffset before use; in ViewCompat the
        // drawn z is elevation plus translationZ.
        ViewCompat.setElevation(view, SystemUtil.getDimenPixelOffset(elevation));
        ViewCompat.setTranslationZ(view, SystemUtil.getDimenPixelOffset(pushedTranslationZ));
    }

    public static void openUrl(Activity activity, String url)
    {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // Starts the VIEW intent directly; unlike openInBrowser, there is no chooser.
        activity.startActivity(intent);
    }

    /**
     * 通过浏览器打开URL
     */
    public static void openInBrowser(Context context, String url)
    {
        Intent intent;
        intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri http_url = Uri.parse(url);
        intent.setData(http_url);
        // The resolve check skips the launch when nothing can handle the URL, avoiding
        // ActivityNotFoundException; the chooser is titled with R.string.open_browser.
        if(null != intent.resolveActivity(context.getPackageManager()))
        {
            intent.resolveActivity(context.getPackageManager());
            context.startActivity(Intent.createChooser(intent, getString(R.string.open_browser)));
        }
    }
}
