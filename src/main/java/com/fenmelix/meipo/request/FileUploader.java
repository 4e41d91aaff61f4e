/*
 * Uploads images and text fields as one multipart form to uploadOnlinePic through a RequestTask
 * created on first use and reused. File parts go in first and text fields after them, each in its
 * map's iteration order.
 */
package com.fenmelix.meipo.request;

import java.io.File;
import java.util.Map;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;
import com.fenmelix.meipo.util.DebugLog;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileUploader {
    String tag;
    RequestCallback callback;

    public FileUploader(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    public void upload(Map<String, String> params, Map<String, File> files, boolean notifyComplete) {
        MultipartBody.Builder partBuilder = new MultipartBody.Builder();
        partBuilder.setType(MultipartBody.FORM);
        // A null or empty map skips the files. A null File value throws at file.getName() in the
        // log line.
        if(files != null && files.size() > 0) {
            for(String key : files.keySet()) {
                File file = files.get(key);
                DebugLog.log("File===============" + key + ":::" + file.getName()+":::"+file);
                // The part filename is the key plus .png and the type is always image/png, so key
                // avatar gives avatar.png whatever the file holds.
                partBuilder.addFormDataPart(key, key + ".png",
                        RequestBody.create(MediaType.parse("image/png"), file));
            }
        }

        // Null params adds no text fields.
        if(params != null) {
            for(String key : params.keySet()) {
                partBuilder.addFormDataPart(key, params.get(key));
            }
        }

        MultipartBody body = partBuilder.build();


        if(task == null) {
            task = new RequestTask<>(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().uploadOnlinePic(body));
    }

}
