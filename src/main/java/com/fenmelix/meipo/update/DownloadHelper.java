/*
 * Wraps the system DownloadManager behind one lazily created shared instance. enqueueUrl submits
 * an APK download into the app's external Downloads directory and returns its id. The other
 * methods use that id to look up the local path, the content Uri or the status. Failures to
 * enqueue and missing records come back as -1 or null rather than as exceptions.
 */
package com.fenmelix.meipo.update;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.fenmelix.meipo.constant.CommonConstants;
import com.fenmelix.meipo.util.DebugLog;

public class DownloadHelper {

    private static DownloadHelper instance;

    private DownloadManager downloadManager;
    private Context context;

    /**
     * 获取实例
     *
     * @param context context
     * @return DownloadHelper
     */
    public static DownloadHelper getInstance(Context context) {
        // Creation has no locking, and the first caller's context fixes the DownloadManager; the
        // context passed on later calls is ignored.
        if (instance == null) {
            instance = new DownloadHelper(context);
        }
        return instance;
    }

    private DownloadHelper(Context context) {
        // The service comes from the passed context, but the field keeps only the application
        // context, so the shared instance does not hold a passed Activity.
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.context = context.getApplicationContext();
    }

    /**
     * Returns the id from DownloadManager.enqueue, or -1 when the destination cannot be set or
     * enqueueing throws; callers treat any non-positive id as failure.
     */
    public long enqueueUrl(String url, String updateName,String bodyText) {
        DebugLog.logWarning("uri=================" + url);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        //设置在什么网络情况下进行下载，这里设置为移动网络和WIFI都可以
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        // The notification shows only while the download runs and disappears once it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        /* sdcard的目录下的下载路径 */
        try{
            request.setDestinationInExternalFilesDir(context,
                    Environment.DIRECTORY_DOWNLOADS, CommonConstants.APK_FILE_PATH);
        }catch (Exception e){
            return -1;
        }
        request.setTitle(updateName);
        request.setDescription(bodyText);
        request.setMimeType("application/vnd.android.package-archive");
        try{
            // enqueue this request
            return downloadManager.enqueue(request);
        }catch (Throwable e){
            return -1;
        }
    }

    /**
     * Returns the COLUMN_LOCAL_URI string of the first matching row, or null when the query gives
     * no cursor or no row; the cursor is closed on every path.
     */
    public String getLocalUri(long downloadId) {
        // Using DownloadManager to query the task details
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Getting the Uri of the local file and return
                    return cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    public Uri getDownloadedUri(long downloadId) {
        // DownloadManager returns null here unless the download finished successfully, so callers
        // must check for null.
        return downloadManager.getUriForDownloadedFile((downloadId));
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * Same lookup as getLocalUri but reads COLUMN_STATUS; -1 means no record and matches none of
     * the DownloadManager.STATUS_* values, so callers fall into their not-successful branch.
     */
    public int getStatus(long downloadId) {
        // Using DownloadManager to query the task details
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                cursor.close();
            }
        }
        return -1;
    }
}
