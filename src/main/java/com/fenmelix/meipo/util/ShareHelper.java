/*
 * Connects the share dialog to a ShareSender and turns share results into toasts. share binds the
 * dialog's row callback to the sender, checks PackageUtils.isPackageInstalled for "com.tencent.mm"
 * before either Wechat option, then shows the dialog if it is not already showing.
 * createShareSender builds a sender whose results are posted as messages to a ShareHandler, which
 * shows the success, cancel or failure toast.
 */
package com.fenmelix.meipo.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.bean.ShareInfoBean;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.ui.dialog.ShareDialog;

import java.lang.ref.WeakReference;

public class ShareHelper {

    public static void share(final Context context, ShareDialog dialog, final ShareSender sender, final ShareInfoBean shareInfo) {
        // A null argument makes the call return without doing anything.
        if (context == null || dialog == null || sender == null || shareInfo == null) return;
        // init runs only when the dialog is not on screen, so a dialog that is already open keeps
        // its state and only gets the new listener.
        if (!dialog.isShowing()) dialog.init();
        dialog.setListener(new EventCallback() {
            @Override
            public void onEvent(int code, Object text) {
                // code is the view id of the tapped row. The QQ and Qzone rows share without an
                // install check.
                if (code == R.id.rl_share_wx) {
                    if (PackageUtils.isPackageInstalled(context, "com.tencent.mm")) {
                        sender.shareToWechat(shareInfo.getShare_title(), shareInfo.getShare_intr(),
                                shareInfo.getShare_url(), shareInfo.getShare_img());
                    } else {
                        ToastUtils.show(context.getResources().getString(R.string.install_wx_hint));
                    }

                } else if (code == R.id.rl_share_pyq) {
                    if (PackageUtils.isPackageInstalled(context, "com.tencent.mm")) {
                        sender.shareToWechatMoments(shareInfo.getShare_title(),
                                shareInfo.getShare_intr(), shareInfo.getShare_url(), shareInfo.getShare_img());

                    } else {
                        ToastUtils.show(context.getResources().getString(R.string.install_wx_hint));
                    }
                } else if (code == R.id.rl_share_qq) {
                    sender.shareToQq(shareInfo.getShare_title(),
                            shareInfo.getShare_intr(), shareInfo.getShare_url(), shareInfo.getShare_img());
                } else if (code == R.id.rl_share_qqzone) {
                    sender.shareToQzone(shareInfo.getShare_title(), shareInfo.getShare_intr(),
                            shareInfo.getShare_url(), shareInfo.getShare_img());

                }

            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * Holds the activity weakly so a pending message does not keep it alive. Once the activity is
     * collected, messages are dropped.
     */
    static class ShareHandler extends Handler {
        WeakReference<Activity> activityRef;

        ShareHandler(Activity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            try {
                if (msg.what == 1) {
                    ToastUtils.show(R.string.share_suc);
                } else if (msg.what == 2) {
                    ToastUtils.show(R.string.share_cancel);
                } else if (msg.what == 3) {
                    ToastUtils.show(R.string.share_fial);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static ShareSender createShareSender(final Activity activity) {
        final Handler handler = new ShareHandler(activity);
        return new ShareSender(new ShareSender.ShareCallback() {
                    @Override
                    public void onResult(int action, Object payload) {
                        // Results go through the handler, so the toasts run on the looper of the
                        // thread that called createShareSender. The handler is built there with
                        // the default constructor.
                        Message msg = new Message();
                        msg.what = action;
                        handler.sendMessage(msg);
                    }
                }, activity);
    }
}
