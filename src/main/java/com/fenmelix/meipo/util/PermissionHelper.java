/*
 * Requests runtime permissions through RxPermissions and reports each result as 1 (granted), 2
 * (denied but can be asked again) or 3 (denied with the prompt suppressed). requestPermissions
 * broadcasts the result as a string on RxBus under the caller's request code.
 * requestPermissionsWithCallback passes it as an int to an OnSelectListener instead.
 */
package com.fenmelix.meipo.util;

import android.app.Activity;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.fenmelix.meipo.view.OnSelectListener;
import com.fenmelix.meipo.rxbus.RxBus;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class PermissionHelper {

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        final int code = requestCode;
        // requestEach emits one Permission for each name requested, so subscribers get one event
        // per permission. For example, two names yield two posts with the same code.
        new RxPermissions(activity)
                .requestEach(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(@NonNull Permission permission) throws Exception {
                        // The checks run in order, so a granted permission is reported as 1
                        // whatever its rationale flag says.
                        if (permission.granted) {
                            RxBus.getDefault().post(code, "1");
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // Denied permission without ask never again
                            RxBus.getDefault().post(code, "2");

                        } else {
                            // Denied permission with ask never again
                            // Need to go to the settings
                            RxBus.getDefault().post(code, "3");
                        }
                    }
                });
    }


    /**
     * 通知获取权限情况
     */
    public static void requestPermissionsWithCallback(RxAppCompatActivity activity, final OnSelectListener listener, int requestCode, String... permissions) {
        final int code = requestCode;
        new RxPermissions(activity)
                .requestEach(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(@NonNull Permission permission) {
                        DebugLog.log("permissioncode==========" + code);
                        if (permission.granted) {
                            // The listener gets the request code and the result once for each
                            // permission in the request, so callers asking for several must expect
                            // several calls.
                            listener.onSelected(code, 1);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // Denied permission without ask never again
                            listener.onSelected(code, 2);

                        } else {
                            // Denied permission with ask never again
                            // Need to go to the settings
                            listener.onSelected(code, 3);
                        }
                    }
                });
    }
}
