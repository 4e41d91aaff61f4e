/*
 * Builds a multipart form of image parts plus an order id and submits it through submitRatePic on
 * a task bound to this instance's tag and callback. The task is created on the first upload and
 * reused, with notifyComplete set before each send.
 */
package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class OrderUpload {

    String tag;
    RequestCallback callback;
    RequestTask task;

    public OrderUpload(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;

    }

    /**
     * Builds PNG file parts, then appends the order_id text field, and sends the form through
     * submitRatePic.
     */
    public void upload(String orderId, Map<String, File> fileMap, boolean notifyComplete) {

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        //遍历map中所有参数到builder
        if (fileMap != null && fileMap.size() > 0) {
            for (String key : fileMap.keySet()) {
                File file = fileMap.get(key);
                // Each file becomes a part named by its key, with filename key plus ".png". For
                // example, key "pic1" gives pic1.png, typed image/png.
                multipartBuilder.addFormDataPart(key, key + ".png", RequestBody
                        .create(MediaType.parse("image/png"), file));
            }

        }

        // Added on every call, even when fileMap is null or empty, so the form always has at least
        // one part and OkHttp's build does not throw for an empty body.
        multipartBuilder.addFormDataPart("order_id", orderId);
        //创建RequestBody
        MultipartBody requestBody = multipartBuilder
                .build();
        if (task == null) {
            task = new RequestTask(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().submitRatePic(requestBody));

    }
}
