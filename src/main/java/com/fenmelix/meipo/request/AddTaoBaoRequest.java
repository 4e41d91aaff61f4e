package com.fenmelix.meipo.request;

import java.io.File;
import java.util.Map;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;
import com.fenmelix.meipo.util.DebugLog;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AddTaoBaoRequest {
    String tag;
    RequestCallback callback;

    public AddTaoBaoRequest(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    /**
     * isEdit (true when the screen edits an existing account) picks updateBuyerId over
     * bindBuyerId; both get the same multipart body. A null or empty files map adds no file
     * parts, and null params adds no text fields.
     */
    public void submit(boolean isEdit, Map<String, String> params, Map<String, File> files, boolean notifyComplete) {
        MultipartBody.Builder partBuilder = new MultipartBody.Builder();
        partBuilder.setType(MultipartBody.FORM);
        if(files != null && files.size() > 0) {
            for(String key : files.keySet()) {
                File file = files.get(key);
                DebugLog.log("File===============" + key + ":::" + file.getName()+":::"+file);
                // Each file part is named by its map key and sent as "<key>.png" with type
                // image/png. For example, key "logo" becomes "logo.png", whatever the file's own
                // name is.
                partBuilder.addFormDataPart(key, key + ".png",
                        RequestBody.create(MediaType.parse("image/png"), file));
            }
        }

        if(params != null) {
            for(String key : params.keySet()) {
                partBuilder.addFormDataPart(key, params.get(key));
            }
        }

        MultipartBody body = partBuilder.build();


        // The task is created only after the body is built, so a failure while building parts
        // leaves no task behind.
        if(task == null) {
            task = new RequestTask<>(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        if(isEdit) {
            task.execute(ApiClient.getApi().updateBuyerId(body));
        } else {

            task.execute(ApiClient.getApi().bindBuyerId(body));
        }
    }

}
