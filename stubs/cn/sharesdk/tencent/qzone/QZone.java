package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/**
 * Plain stand-in for ShareSDK's QZone platform (ShareSDK is not served and cannot run here): its
 * name, for ShareSDK.getPlatform, and its share parameters.
 */
public class QZone {
    public static final String NAME = "QZone";

    public static class ShareParams extends Platform.ShareParams {
    }
}
