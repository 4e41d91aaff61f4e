/*
 * Creates and locates directories and files on the device. It picks an external or internal cache
 * folder, measures and clears cache contents, and creates media files inside the folder getSaveDir
 * makes. createMediaFile builds each name from a hash of the URL plus the suffix helpers, places
 * it in getSaveDir and creates the file empty if absent.
 */
package com.fenmelix.meipo.util;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;

import java.io.File;
import java.io.IOException;

public class FileUtil {
    /**
     * Returns true if the directory already exists or mkdirs succeeds, and false for an empty path
     * or a failed mkdirs.
     */
    public static boolean createDirectory(String path){
        if (StringUtils.isEmpty(path))
            return false;
        File dir = new File(path);

        boolean created = true;
        if(!dir.exists()) {
            created = dir.mkdirs();
        }
        DebugLog.logWarning("bReturn==============" + created);
        return created;
    }

    /**
     * 格式化单位
     */
    public static String formatFileSize(Context context, long size){
        return Formatter.formatFileSize(context,size);
    }

    /**
     * The size of everything under dir, formatted for display, e.g. "1.2 MB".
     */
    public static String getCacheSize(File dir) {
        return formatFileSize(YueKeApplication.getInstance(), sizeOf(dir));
    }

    private static long sizeOf(File file) {
        // listFiles returns null for a plain file, which ends the recursion; lengths are summed
        // over the whole tree.
        long size = file.length();
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Deletes everything under the app's cache dir, keeping the dir itself.
     */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are emptied first because File.delete fails on a directory that still
                // has entries; the top dir itself is never deleted.
                deleteContents(child);
                child.delete();
            }
        }
    }

    /**
     * 根据名称获取cache目录
     * @param context 上下文
     * @param uniqueName 文件名称
     * @return 返回该应用的缓存目录
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        // External storage is preferred; the internal location is used only when the external
        // lookup gives null, as when media is not mounted.
        File cacheDir = FileUtil.getExternalCacheDir(context, uniqueName);
        if (cacheDir == null) {
            cacheDir = FileUtil.getInternalCacheDir(context, uniqueName);
        }
        return cacheDir;
    }

    /**
     * @param uniqueName 文件名称
     * @return 返回外部文件夹
     */
    public static File getExternalCacheDir(Context context, String uniqueName) {
        File cacheDir = null;
        // Returns null unless external storage is mounted, which makes getDiskCacheDir fall back
        // to internal storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if(StringUtils.isEmpty(uniqueName)) {
                cacheDir = context.getExternalCacheDir();
            } else {
                // A non-empty name selects a typed folder in the app's external files area rather
                // than its cache area.
                cacheDir = context.getExternalFilesDir(uniqueName);
            }

            if (cacheDir == null) {
                // When the platform returns null, a path is built by hand under the external
                // storage root; it is not created here.
                cacheDir = new File(Environment.getExternalStorageDirectory(),
                        "Android/data/" + context.getPackageName() + "/cache/" + uniqueName);
            }
        }

        return cacheDir;
    }

    /**
     * @param uniqueName 文件名称
     * @return 返回内部文件夹
     */
    public static File getInternalCacheDir(Context context, String uniqueName) {
        if(StringUtils.isEmpty(uniqueName)){
            return context.getCacheDir();
        } else {
            // This File only names the subfolder; nothing creates it on disk.
            return new File(context.getFilesDir(), uniqueName);
        }
    }

    public static File createMediaFile(String mediaUrl, int type){
        String filename;
        // type 2: video
        if(type == 2){
            // The name comes from the hash of mediaUrl plus a suffix taken from mediaUrl. The same
            // url therefore always maps to the same file, and an existing file is reused as it is.
            filename = Md5Utils.md5Base36(mediaUrl) + getVideoSuffix(mediaUrl);
        } else {
            filename = Md5Utils.md5Base36(mediaUrl) + getImageSuffix(mediaUrl);
        }

        File mediaFile = new File(getSaveDir(), filename);
        if (!mediaFile.getParentFile().exists()) {
            mediaFile.getParentFile().mkdirs();
        }

        if (!mediaFile.exists()) {
            try {
                // An IOException is only printed; the File is still returned even if it was not
                // created.
                mediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return mediaFile;
    }

    public static String getImageSuffix(String mediaUrl) {
        String suffix = ".jpg";
        if (mediaUrl.contains(".")) {
            suffix = mediaUrl.substring(mediaUrl.lastIndexOf("."), mediaUrl.length());
            // The suffix includes the dot, so 7 or more characters, such as text after a dot in
            // the host name, falls back to .jpg, while a URL ending in .jpeg keeps .jpeg.
            if (suffix == null || suffix.length() >= 7) {
                suffix = ".jpg";
            }
        }

        return suffix;
    }

    public static String getVideoSuffix(String mediaUrl){
        String suffix = ".mp4";
        if(mediaUrl.contains(".")){
            suffix = mediaUrl.substring(mediaUrl.lastIndexOf("."), mediaUrl.length());
            // Same rule as getImageSuffix, with .mp4 as the default.
            if(suffix == null || suffix.length() >= 7){
                suffix = ".mp4";
            }
        }
        return suffix;
    }

    public static File getSaveDir(){
        // Both branches build the same relative path from the save_path string resource, on
        // external storage when mounted and under the internal files dir otherwise, and create it
        // if missing.
        if (SystemUtil.isSdCardMounted()) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator
                    + YueKeApplication.getInstance().getString(R.string.save_path);
            File mediaDir = new File(path);
            if (!mediaDir.exists()) {
                mediaDir.mkdirs();
            }

            return mediaDir;
        } else {
            String path = YueKeApplication.getInstance().getFilesDir() + File.separator + YueKeApplication.getInstance().getString(R.string.save_path);
            File mediaDir = new File(path);
            if (!mediaDir.exists()) {
                mediaDir.mkdirs();
            }

            return mediaDir;
        }
    }

}
