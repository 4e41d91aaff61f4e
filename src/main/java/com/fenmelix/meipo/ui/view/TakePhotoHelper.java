/*
 * Drives the TakePhoto library for an activity: it captures or picks images, optionally cropped
 * and compressed, and publishes the outcome on RxBus under requestCode. The TakePhoto instance is
 * created lazily behind a TakePhotoInvocationHandler proxy, which calls invoke before each
 * operation to check permissions. A WAIT result parks that call's InvokeParam until the activity
 * forwards onRequestPermissionsResult, which hands it to
 * PermissionManager.handlePermissionsResult. The host activity must forward onCreate,
 * onActivityResult, onSaveInstanceState and the permission result. Set requestCode, crop size and
 * aspect mode before starting a pick, since they are read at call time.
 */
package com.fenmelix.meipo.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.util.SystemUtil;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

public class TakePhotoHelper implements TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Channel key for every RxBus post from this helper; it is 0 until setRequestCode is called.
     */
    int             requestCode;
    TakePhoto       takePhoto;
    InvokeParam     invokeParam;
    /**
     * Crop size in pixels, 480 by 480 unless setCropSize changes it. It is read each time a set of
     * crop options is built.
     */
    int             cropWidth  = 480;
    int             cropHeight = 480;
    /**
     * When false, only the output size is set on crops and no aspect ratio is fixed.
     */
    boolean         aspectFixed = false;
    Activity        activity;

    public TakePhotoHelper(Activity activity) {
        this.activity = activity;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void onCreate(Bundle savedInstanceState) {
        getTakePhoto().onCreate(savedInstanceState);
    }

    public void setCropSize(int width, int height) {
        this.cropWidth = width;
        this.cropHeight = height;
    }

    public void setAspectFixed(boolean aspectFixed) {
        this.aspectFixed = aspectFixed;
    }

    public void pickFromCameraWithCrop(Uri imageUri) {
        // Crop options are built at call time from the current size and aspect flag, so setter
        // calls made afterwards don't affect a pick already started.
        getTakePhoto().onPickFromCaptureWithCrop(imageUri, buildCropOptions(cropWidth, cropHeight));
    }

    public void pickFromCamera(Uri imageUri) {
        getTakePhoto().onPickFromCapture(imageUri);
    }

    public void pickFromGallery() {
        getTakePhoto().onPickFromGallery();
    }

    public void pickFromGalleryWithCrop(Uri imageUri) {
        getTakePhoto().onPickFromGalleryWithCrop(imageUri, buildCropOptions(cropWidth, cropHeight));
    }

    public void pickMultipleWithCrop(int pickCount) {
        getTakePhoto().onPickMultipleWithCrop(pickCount, buildCropOptions(cropWidth, cropHeight));
    }

    public void pickMultiple(int pickCount) {
        getTakePhoto().onPickMultiple(pickCount);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(activity, type, invokeParam, this);
    }

    @Override
    public void takeSuccess(TResult result) {
        // Subscribers tell success from failure by payload type: a TResult here, a String message
        // in takeFail.
        RxBus.getDefault().post(requestCode, result);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        RxBus.getDefault().post(requestCode, msg);
    }

    /**
     * Nothing is posted, so subscribers get no event when the user cancels.
     */
    @Override
    public void takeCancel() {

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Only a WAIT result is remembered for the later permission callback. Other outcomes leave
        // the previous invokeParam in place and are simply returned to the proxy.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(activity), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }


    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The proxy routes each call through invoke before it reaches TakePhotoImpl, and this
            // helper also receives the take results as the listener.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(activity, this));
        }
        return takePhoto;
    }

    public CropOptions buildCropOptions(int width, int height) {
        CropOptions.Builder builder = new CropOptions.Builder();
        // A fixed aspect also uses width and height as the ratio, so 480 by 480 gives a 1:1 box.
        // Otherwise only the output size is set.
        if(aspectFixed) {
           builder.setAspectX(width).setAspectY(height);
           builder.setOutputX(width).setOutputY(height);
        } else {
            builder.setOutputX(width).setOutputY(height);
        }
        builder.setCropType(2);
        return builder.create();
    }

    public void enableCompress(int maxSize/*KB*/) {
        int width = SystemUtil.getScreenWidth();
        int height = SystemUtil.getScreenHeight();
        // maxSize is in kilobytes and is converted to bytes, so 200 becomes 204800. The pixel cap
        // is the screen's longer side, for example 1920 on a 1080 by 1920 screen.
        CompressConfig config = new CompressConfig.Builder().setMaxSize(maxSize * 1024)
                                                            .setMaxPixel(width >= height ? width : height)
                                                            .enableReserveRaw(true)
                                                            .create();
        getTakePhoto().onEnableCompress(config, false);
    }

    public void configureOptions() {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);
        getTakePhoto().setTakePhotoOptions(builder.create());
    }
}
