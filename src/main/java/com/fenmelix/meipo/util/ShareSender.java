/*
 * Shares a web page, with its title, text, link and image, to one of four ShareSDK platforms and
 * reports the outcome to a ShareCallback. Each share method fills that platform's ShareParams,
 * registers this object as the platform's action listener, then starts the share. The platform
 * later calls onComplete, onCancel or onError, and each forwards a result code to the callback.
 */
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

public class ShareSender implements PlatformActionListener {
    private Activity activity;
    private ShareCallback callback;
    Dialog dialog = null;

    public ShareSender(ShareCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }




    public void shareToWechat(String title, String subtitle,
                              final String url, String imageUrl) {

        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);

        sp.setText(subtitle);

        sp.setTitleUrl(url);
        sp.setUrl(url);


        sp.setImageUrl(imageUrl);

        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.setPlatformActionListener(this);
        platform.share(sp);
    }

    public void shareToWechatMoments(String title, String subtitle,
                                     String url, String imageUrl) {
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // Moments gets the title and subtitle joined into the title, so "A" and "B" give "AB". The
        // text still carries the subtitle alone.
        sp.setTitle(title + subtitle);
        sp.setText(subtitle);

        sp.setTitleUrl(url);
        sp.setUrl(url);

        sp.setImageUrl(imageUrl);

        Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
        platform.setPlatformActionListener(this);
        platform.share(sp);
    }

    public void shareToQq(String title, String subtitle,
                          String url, String imageUrl) {

        // QQ parameters set no share type, and the link goes only into the title URL.
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setTitle(title);
        sp.setText(subtitle);

        sp.setTitleUrl(url);

        sp.setImageUrl(imageUrl);

        Platform platform = ShareSDK.getPlatform(QQ.NAME);
        platform.setPlatformActionListener(this);
        platform.share(sp);
    }

    public void shareToQzone(String title, String subtitle,
                             String url, String imageUrl) {

        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(title);


        sp.setTitleUrl(url);
        // For Qzone the subtitle is sent as the site name, and the link as both title URL and site
        // URL. No text is set.
        sp.setSite(subtitle);
        sp.setSiteUrl(url);

        sp.setImageUrl(imageUrl);

        Platform platform = ShareSDK.getPlatform(QZone.NAME);
        platform.setPlatformActionListener(this);
        platform.share(sp);
    }









    @Override
    public void onCancel(Platform platform, int action) {
        // Callbacks are skipped when no ShareCallback was given, and the payload passed is always
        // null.
        if (callback != null)
            callback.onResult(2, null);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        if (callback != null)
            callback.onResult(1, null);
    }

    @Override
    public void onError(Platform platform, int action, Throwable error) {
        if (callback != null)
            callback.onResult(3, null);
    }

    // action: 1 = completed, 2 = cancelled, 3 = failed
    public interface ShareCallback {
        /**
         * ShareHelper reads only action, and ShareSender always passes a null payload.
         */
        void onResult(int action, Object payload);
    }
}
