package cn.sharesdk.wechat.utils;

/**
 * Plain stand-in for ShareSDK's copy of WeChat's app-extend message object: the app's own text.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
