/*
 * Submits real-name verification to submitRealnameAuth as one multipart form. The form holds three
 * text fields and two or three image files, sent through a new RequestTask.
 */
package com.fenmelix.meipo.request;

import java.io.File;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RealNameRequest {
    String tag;
    RequestCallback callback;

    public RealNameRequest(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    public void request(String realName, String code, String id, File front, File back, File photo) {
        MultipartBody.Builder partBuilder = new MultipartBody.Builder();
        partBuilder.setType(MultipartBody.FORM);
        partBuilder.addFormDataPart("realname", realName);
        partBuilder.addFormDataPart("realname_code", code);
        partBuilder.addFormDataPart("idcard", id);

        // front and photo are required, since a null in either throws at getName(). Each file part
        // keeps the file's own name and is labeled image/png.
        partBuilder.addFormDataPart("idcard_img1", front.getName(),
                RequestBody.create(MediaType.parse("image/png"), front));

        // Only back is optional; when it is null the idcard_img2 part is left out.
        if (back != null) {
            partBuilder.addFormDataPart("idcard_img2", back.getName(),
                    RequestBody.create(MediaType.parse("image/png"), back));
        }

        partBuilder.addFormDataPart("photo_file", photo.getName(),
                RequestBody.create(MediaType.parse("image/png"), photo));

        MultipartBody body = partBuilder.build();
        // A new task is made per call, so notifyComplete stays at its default of true. The earlier
        // task is no longer held here.
        task = new RequestTask<>(tag, callback);
        task.execute(ApiClient.getApi().submitRealnameAuth(body));
    }
}
