package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Stand-in for RxPermissions 0.9 (the library is not served here): asks the system for runtime
 * permissions and emits its answers. Permissions already granted are answered at once; the others
 * are requested from a headless Fragment added to the activity's own (not the support library's)
 * FragmentManager, so a request made while a support FragmentManager commits (a pager adding its
 * pages) does not clash with it, and answered when the system reports back.
 */
public class RxPermissions {
    static final String TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(@NonNull Activity activity) {
        this.activity = activity;
    }

    /**
     * On subscription, emits one Permission per name, in the order given, then completes.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(final ObservableEmitter<Permission> emitter) {
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty()) {
                    emit(emitter, permissions, null, null);
                    return;
                }
                final String[] asked = missing.toArray(new String[0]);
                getFragment().request(asked, new Callback() {
                    @Override
                    public void onResult(int[] grantResults) {
                        emit(emitter, permissions, asked, grantResults);
                    }
                });
            }
        });
    }

    void emit(ObservableEmitter<Permission> emitter, String[] permissions, String[] asked, int[] grantResults) {
        for (String permission : permissions) {
            boolean granted = true;
            for (int i = 0; asked != null && i < asked.length; i++) {
                if (asked[i].equals(permission)) {
                    granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            emitter.onNext(new Permission(permission, granted,
                    !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)));
        }
        emitter.onComplete();
    }

    RxPermissionsFragment getFragment() {
        FragmentManager manager = activity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    interface Callback {
        void onResult(int[] grantResults);
    }

    /**
     * Headless fragment that makes the system requests and receives their results.
     */
    public static class RxPermissionsFragment extends Fragment {
        /**
         * Not retained across a configuration change, unlike RxPermissions' fragment. After
         * recreation the callbacks are gone, and a pending request never emits.
         */
        private final SparseArray<Callback> pending = new SparseArray<>();
        private int nextRequestCode = 1;

        void request(String[] permissions, Callback callback) {
            // Codes cycle through 0 to 255 here, while RxPermissions' fragment always asks with
            // code 42.
            int requestCode = nextRequestCode++ & 0xff;
            pending.put(requestCode, callback);
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            Callback callback = pending.get(requestCode);
            pending.remove(requestCode);
            if (callback != null) {
                callback.onResult(grantResults);
            }
        }
    }
}
