/*
 * Builds a multipart form from files and text fields and passes it to markOrderKeywords on a
 * RequestTask bound to this instance's tag and callback. A new builder is made for every upload,
 * so no part leaks into the next call.
 */
package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Sends a multipart form of PNG file parts followed by text fields through markOrderKeywords,
 * reusing one task per instance.
 */
public class FormUpload {

    String tag;
    RequestCallback callback;
    RequestTask task;

    public FormUpload(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;

    }

    /**
     * A null or empty fileMap adds no file parts and a null stringMap adds no text parts. If
     * neither adds anything, OkHttp's build throws IllegalStateException, since a multipart body
     * needs at least one part.
     */
    public void upload(Map<String, File> fileMap, Map<String, String> stringMap, boolean notifyComplete) {

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        //遍历map中所有参数到builder
        if (fileMap != null && fileMap.size() > 0) {
            // Parts are added in the map's key iteration order.
            for (String key : fileMap.keySet()) {
                File file = fileMap.get(key);
                // Each part is named by its key, with filename key plus ".png". For example, key
                // "receipt" gives receipt.png. The part is always typed image/png.
                multipartBuilder.addFormDataPart(key, key + ".png", RequestBody
                        .create(MediaType.parse("image/png"), file));
            }

        }
        if (stringMap != null) {
            for (String key : stringMap.keySet()) {
                multipartBuilder.addFormDataPart(key, stringMap.get(key));
            }
        }
        //创建RequestBody
        MultipartBody requestBody = multipartBuilder
                .build();
        // Created only on the first upload; later calls reuse it after updating notifyComplete.
        if (task == null) {
            task = new RequestTask(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().markOrderKeywords(requestBody));

    }
}
