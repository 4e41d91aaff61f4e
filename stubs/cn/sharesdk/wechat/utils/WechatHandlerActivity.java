package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Plain stand-in for ShareSDK's WeChat callback screen (ShareSDK and WeChat are not served and
 * cannot run here). It reads a request from its intent, hands the message to
 * onGetMessageFromWXReq or onShowMessageFromWXReq, and closes. The intent carries EXTRA_COMMAND
 * (COMMAND_GET_MESSAGE or COMMAND_SHOW_MESSAGE) and, for an app-extend message, EXTRA_EXT_INFO.
 */
public class WechatHandlerActivity extends Activity {
    public static final String EXTRA_COMMAND = "cn.sharesdk.wechat.command";
    public static final String EXTRA_EXT_INFO = "cn.sharesdk.wechat.extInfo";
    public static final int COMMAND_GET_MESSAGE = 3;
    public static final int COMMAND_SHOW_MESSAGE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        WXMediaMessage msg = new WXMediaMessage();
        if (intent.hasExtra(EXTRA_EXT_INFO)) {
            WXAppExtendObject obj = new WXAppExtendObject();
            obj.extInfo = intent.getStringExtra(EXTRA_EXT_INFO);
            msg.mediaObject = obj;
        }
        int command = intent.getIntExtra(EXTRA_COMMAND, 0);
        if (command == COMMAND_GET_MESSAGE) {
            onGetMessageFromWXReq(msg);
        } else if (command == COMMAND_SHOW_MESSAGE) {
            onShowMessageFromWXReq(msg);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
