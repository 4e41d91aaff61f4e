package cn.sharesdk.wechat.utils;

/**
 * Plain stand-in for ShareSDK's copy of WeChat's message (neither is served here): the object a
 * WeChat request carries.
 */
public class WXMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
