/*
 * Listens for the push SDK's broadcasts and acts on two of them. A registration broadcast stores
 * the device's registration id in PrefsStore under "jpushid" for other code to read. A custom
 * message whose extras JSON has type "logout" goes out on RxBus with code 94 and the message text.
 * Other actions and types are received but nothing is done with them.
 */
package com.fenmelix.meipo.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.util.DebugLog;
import com.fenmelix.meipo.util.PrefsStore;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.rxbus.RxBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送广播接收器
 */
public class JpushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        DebugLog.log("action=============" + action);

        if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            DebugLog.log("JpushReceiver============" + regId);
            PrefsStore.getInstance().put("jpushid", regId);
        } else if ("cn.jpush.android.intent.CONNECTION".equals(action)) {

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }

            String message = bundle.getString("cn.jpush.android.MESSAGE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");

            // type stays empty when extras is empty, so no branch below matches and nothing is
            // posted.
            String type = "";
            try {
                if (!StringUtils.isEmpty(extras)) {
                    // optString gives an empty string when the key is missing. Malformed JSON
                    // throws instead and jumps to the catch, which skips the RxBus post.
                    type = new JSONObject(extras).optString("type");
                }

                DebugLog.log("type======" + extras + ":::" + type);

                if (TextUtils.equals("logout", type)) {
                    // 退出登录
                    if (StringUtils.isEmpty(message)) {
                        // An empty push message is replaced with the loginout string, so
                        // subscribers still get text to show.
                        message = context.getString(R.string.loginout);
                    }
                    RxBus.getDefault().post(94, message);
                } else if (TextUtils.equals("realauth", type)) {

                } else if (TextUtils.equals("buyer", type)) {
                }
            } catch (JSONException e) {
            }
        }

    }
}
