package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/**
 * Plain stand-in for ShareSDK's WechatMoments platform (ShareSDK is not served and cannot run here): its
 * name, for ShareSDK.getPlatform, and its share parameters.
 */
public class WechatMoments {
    public static final String NAME = "WechatMoments";

    public static class ShareParams extends Platform.ShareParams {
    }
}
