package com.fenmelix.meipo.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.fenmelix.meipo.constant.CommonConstants;

import java.io.File;

/**
 * Installs the update APK that both download routes write to
 * Android/data/<package>/files/Download + CommonConstants.APK_FILE_PATH on the external storage
 * (the app's external files dir, which UpdateUtils.downloadToStorage builds by hand).
 */
public class ApkInstaller {

    private static File downloadedApk(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + context.getPackageName() + "/files/" + Environment.DIRECTORY_DOWNLOADS);
        // The parts are joined as strings, so APK_FILE_PATH must begin with a separator.
        return new File(dir + CommonConstants.APK_FILE_PATH);
    }

    /**
     * The file at path when there is one (a file uri's path); otherwise, as for a content uri of
     * the download manager, the APK at the download location.
     */
    public static File getApkFile(Context context, String path) {
        File file = new File(path);
        // A content uri's path is not a file on disk, so this falls back to the fixed download
        // location.
        return file.isFile() ? file : downloadedApk(context);
    }

    /**
     * True when the file is an APK of this app with a higher version code than the one running.
     */
    public static boolean isApkValid(File apkFile, Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo apk = apkFile.isFile() ? pm.getPackageArchiveInfo(apkFile.getPath(), 0) : null;
        // Null when the file is missing or is not an APK that can be parsed. An APK of another
        // package is refused.
        if (apk == null || !context.getPackageName().equals(apk.packageName)) {
            return false;
        }
        try {
            // A download with the same or a lower version code counts as invalid, so it is not
            // installed.
            return apk.versionCode > pm.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands the downloaded APK to the system installer.
     */
    public static void install(Context context) {
        File apkFile = downloadedApk(context);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, CommonConstants.FILE_PROVIDER_AUTHORITY, apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a context that is not an activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
