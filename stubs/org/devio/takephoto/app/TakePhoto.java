package org.devio.takephoto.app;

import android.net.Uri;
import android.os.Bundle;
import android.content.Intent;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

/**
 * Stand-in for TakePhoto's interface (TakePhoto is not served here): takes a photo with the
 * camera or picks images from the gallery, optionally crops and compresses them, and reports the
 * resulting files to a TakeResultListener. The activity forwards its state and results.
 */
public interface TakePhoto {

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * The camera writes the photo to outPutUri.
     */
    void onPickFromCapture(Uri outPutUri);

    /**
     * The photo is cropped into outPutUri.
     */
    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    void onPickFromGallery();

    /**
     * The picked image is cropped into outPutUri.
     */
    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    void onPickMultiple(int limit);

    void onPickMultipleWithCrop(int limit, CropOptions options);

    /**
     * A null config turns compressing off. The progress dialog is not shown by this stand-in.
     */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void setTakePhotoOptions(TakePhotoOptions options);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
