/*
 * Decides how an update APK is fetched and installed. startUpdate checks whether the system
 * download provider is enabled. If it is, downloadOrInstall reuses the download id stored in
 * PrefsStore under "download": it installs a finished, valid APK or else enqueues a fresh
 * DownloadManager request. If the provider is disabled, or enqueueing fails, downloadToStorage
 * opens ProgressDialog, which downloads the file itself. The stored id is the only state shared
 * between calls.
 */
package com.fenmelix.meipo.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.constant.CommonConstants;
import com.fenmelix.meipo.update.download.ProgressDialog;
import com.fenmelix.meipo.util.PrefsStore;

import java.io.File;
import java.util.List;

public class UpdateUtils {
    public static void startUpdate(Context context, String url) {
        if (!isDownloadManagerEnabled(context)) {
            // 系统下载管理器不可用，改为自行下载
            downloadToStorage(context, url);
        } else {
            // The app name becomes the title of the DownloadManager notification.
            String updateName = context.getResources().getString(R.string.app_name);
            downloadOrInstall(context,url,updateName);

        }
    }

    private static void openDownloadSettings(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
        // startActivity throws on an intent that nothing resolves, so the settings screen opens
        // only when some activity matches.
        if (UpdateUtils.canResolveIntent(context,intent)) {
            context.startActivity(intent);
        }
    }

    private static boolean canResolveIntent(Context context, Intent intent) {
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.size() > 0;
    }

    private static boolean isDownloadManagerEnabled(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // getApplicationEnabledSetting throws IllegalArgumentException when the package is not
            // installed; the catch turns that into false, so such devices use the in-app download.
            int state = packageManager.getApplicationEnabledSetting("com.android.providers.downloads");
            // DEFAULT and ENABLED both count as enabled; any of the three disabled states counts
            // as unavailable.
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void downloadOrInstall(Context context,String url,String updateName) {
        // -1L is the default when no download has been recorded yet.
        long downloadId = (Long) PrefsStore.get("download",-1L);
        if (downloadId != -1) {
            // 已发起过下载了

            DownloadHelper downloadHelper = DownloadHelper.getInstance(context);
            int status = downloadHelper.getStatus(downloadId);
            // Only a successful record can be reused; pending, running, paused, failed or missing
            // (-1) records all lead to a new enqueue, which overwrites the stored id.
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                // 下载已经完成 直接安装
                Uri uri = downloadHelper.getDownloadedUri(downloadId);
                // A null Uri also falls through to a new download below.
                if (uri != null) {
                    // 下载成功
                    File apkFile = ApkInstaller.getApkFile(context,uri.getPath());
                    if (ApkInstaller.isApkValid(apkFile,context)){
                        // 安装
                        ApkInstaller.install(context);
                        return;
                    } else {
                        // DownloadManager.remove drops the record and deletes its file, so the
                        // rejected APK is gone before the fresh enqueue.
                        downloadHelper.getDownloadManager().remove(downloadId);
                    }
                }
                // 发起下载
                enqueueDownload(context, url,updateName);
            } else {
                // 搁置 下载 正在下载 下载失败(已暂停 延迟下载)
                enqueueDownload(context, url,updateName);
            }
        } else {
            // 发起下载
            enqueueDownload(context, url,updateName);
        }
    }

    private static void enqueueDownload(Context context, String url,String name) {
        long id = DownloadHelper.getInstance(context).enqueueUrl(
                url,name,context.getResources().getString(R.string.download_complete_hint));

        // enqueueUrl signals failure with -1, so a non-positive id switches to the in-app
        // download.
        if(id<=0){
            downloadToStorage(context, url);
        }
        // The id is stored even when it is -1, which makes the next downloadOrInstall take the
        // fresh-download branch.
        PrefsStore.put("download",id);
    }

    /*立即更新*/
    public static void downloadToStorage(Context ctx, String url){

        String pkg = ctx.getPackageName();
        // Assembles by hand the usual location of getExternalFilesDir(DIRECTORY_DOWNLOADS) on
        // primary external storage, the directory that enqueueUrl also targets, so both routes
        // write the same APK_FILE_PATH name.
        File extStore = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        File downDir = new File(extStore, "Android");
        File dataDir = new File(downDir, "data");
        File filesDir = new File(new File(dataDir, pkg),"files");
        File pathDir = new File(filesDir,Environment.DIRECTORY_DOWNLOADS);
        // The result of mkdirs is not checked here; DownloadThread checks the parent directory
        // again with FileUtil.createDirectory before writing.
        if(!pathDir.exists()){
            pathDir.mkdirs();
        }
        String downPath = pathDir.getAbsolutePath() + File.separator + CommonConstants.APK_FILE_PATH;
        // The dialog starts its download thread in its constructor, before show() displays it.
        new ProgressDialog(ctx, url, downPath).show();
    }


}
