package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/**
 * Plain stand-in for ShareSDK's Wechat platform (ShareSDK is not served and cannot run here): its
 * name, for ShareSDK.getPlatform, and its share parameters.
 */
public class Wechat {
    public static final String NAME = "Wechat";

    public static class ShareParams extends Platform.ShareParams {
    }
}
