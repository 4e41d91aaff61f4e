package cn.sharesdk.framework;

/**
 * Plain stand-in for ShareSDK's entry point (ShareSDK is not served and cannot run here): hands
 * out a platform by name; its share() only reports that the service is not available.
 */
public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
