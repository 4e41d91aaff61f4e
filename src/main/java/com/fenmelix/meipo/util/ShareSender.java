package com.fenmelix.meipo.util;

import android.app.Activity;
import android.app.Dialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * Sends shares through ShareSDK and reports each outcome to callback as 1 completed, 2 cancelled,
 * 3 failed.
 */
public class ShareSender implements PlatformActionListener {
    private Activity activity;
    private ShareCallback callback;
    Dialog dialog = null;

    public ShareSender(ShareCallback cb, Activity context) {
        this.callback = cb;
        activity = context;
    }




    public void shareToWechat(String SHARE_TITLE, String SHARE_SUBTITLE,
                              final String SHARE_FULL_URL, String SHARE_IMG) {

        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(SHARE_TITLE);

        sp.setText(SHARE_SUBTITLE);

        // The same URL is set as both the title link and the page link.
        sp.setTitleUrl(SHARE_FULL_URL);
        sp.setUrl(SHARE_FULL_URL);


        sp.setImageUrl(SHARE_IMG);

        Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        // This instance receives the platform result, which then reaches callback.
        wx.setPlatformActionListener(this);
        wx.share(sp);
    }

    public void shareToWechatMoments(String SHARE_TITLE, String SHARE_SUBTITLE,
                                     String SHARE_FULL_URL, String SHARE_IMG) {
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // Title and subtitle are joined with no separator, e.g. "Hi" and "there" give "Hithere".
        // The subtitle is also set as text.
        sp.setTitle(SHARE_TITLE + SHARE_SUBTITLE);
        sp.setText(SHARE_SUBTITLE);

        sp.setTitleUrl(SHARE_FULL_URL);
        sp.setUrl(SHARE_FULL_URL);

        sp.setImageUrl(SHARE_IMG);

        Platform wx = ShareSDK.getPlatform(WechatMoments.NAME);
        wx.setPlatformActionListener(this);
        wx.share(sp);
    }

    public void shareToQq(String SHARE_TITLE, String SHARE_SUBTITLE,
                          String SHARE_FULL_URL, String SHARE_IMG) {

        // No share type is set here, and the link goes only through the title URL.
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setTitle(SHARE_TITLE);
        sp.setText(SHARE_SUBTITLE);

        sp.setTitleUrl(SHARE_FULL_URL);

        sp.setImageUrl(SHARE_IMG);

        Platform wx = ShareSDK.getPlatform(QQ.NAME);
        wx.setPlatformActionListener(this);
        wx.share(sp);
    }

    public void shareToQzone(String SHARE_TITLE, String SHARE_SUBTITLE,
                             String SHARE_FULL_URL, String SHARE_IMG) {

        // The subtitle is sent as the site name, and the URL as both the title link and the site
        // link. No text is set.
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(SHARE_TITLE);


        sp.setTitleUrl(SHARE_FULL_URL);
        sp.setSite(SHARE_SUBTITLE);
        sp.setSiteUrl(SHARE_FULL_URL);

        sp.setImageUrl(SHARE_IMG);

        Platform wx = ShareSDK.getPlatform(QZone.NAME);
        wx.setPlatformActionListener(this);
        wx.share(sp);
    }









    @Override
    public void onCancel(Platform arg0, int arg1) {
        // With a null callback, results are silently dropped.
        if (callback != null)
            callback.onResult(2, null);
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        if (callback != null)
            callback.onResult(1, null);
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        if (callback != null)
            callback.onResult(3, null);
    }

    // action: 1 = completed, 2 = cancelled, 3 = failed
    public interface ShareCallback {
        void onResult(int action, Object payload);
    }
}
