package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/**
 * Plain stand-in for ShareSDK's QQ platform (ShareSDK is not served and cannot run here): its
 * name, for ShareSDK.getPlatform, and its share parameters.
 */
public class QQ {
    public static final String NAME = "QQ";

    public static class ShareParams extends Platform.ShareParams {
    }
}
