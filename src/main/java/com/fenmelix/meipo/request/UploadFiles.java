/*
 * Assembles a multipart form from PNG file parts followed by text fields, then prepares a task
 * bound to this instance's tag and callback and sets notifyComplete on it.
 */
package com.fenmelix.meipo.request;

import com.fenmelix.meipo.ui.base.RequestCallback;
import com.fenmelix.meipo.util.DebugLog;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadFiles {

    String tag;
    RequestCallback callback;
    RequestTask task;

    public UploadFiles(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;

    }

    /**
     * If both maps are null or empty, no part is added and OkHttp's build throws
     * IllegalStateException, because a multipart body needs at least one part.
     */
    public void upload(Map<String, File> fileMap, Map<String, String> stringMap, boolean notifyComplete) {

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        //遍历map中所有参数到builder
        if (fileMap != null && fileMap.size() > 0) {
            for (String key : fileMap.keySet()) {
                File file = fileMap.get(key);
                // Logs each file's key, name and path before adding its part; every file value
                // must be non-null, since getName is called on it.
                DebugLog.log("File===============" + key + ":::" + file.getName() + ":::" + file);
                // Each part is named by its key, with filename key plus ".png". For example, key
                // "avatar" gives avatar.png, typed image/png.
                multipartBuilder.addFormDataPart(key, key + ".png", RequestBody
                        .create(MediaType.parse("image/png"), file));
            }

        }
        // Text fields come after all file parts, in the map's iteration order.
        if (stringMap != null) {
            for (String key : stringMap.keySet()) {
                multipartBuilder.addFormDataPart(key, stringMap.get(key));
            }
        }
        //创建RequestBody
        multipartBuilder
                .build();
        // Created only on the first call; later calls reuse it.
        if (task == null) {
            task = new RequestTask(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
    }
}
