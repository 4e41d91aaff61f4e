/*
 * Unlike TakePhoto, which compresses on a worker thread, this stub compresses synchronously inside
 * onActivityResult, on whatever thread delivers it. Every crop goes to the app's
 * ImageCropActivity, never to TakePhoto's own crop screen or the system crop.
 */
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Stand-in for TakePhoto's implementation (TakePhoto is not served here). It starts the system
 * camera (MediaStore.ACTION_IMAGE_CAPTURE) or gallery (ACTION_PICK, or ACTION_GET_CONTENT for
 * several images), copies picked content into files under the cache folder "takephoto", has each
 * image cropped by the app's ImageCropActivity (started by class name) when a crop is asked for,
 * compresses the files per CompressConfig, and reports them to the TakeResultListener.
 */
public class TakePhotoImpl implements TakePhoto {
    static final int CODE_CAPTURE = 1001;
    static final int CODE_PICK = 1002;
    static final int CODE_CROP = 1003;
    static final String CROP_ACTIVITY = "com.fenmelix.meipo.ui.activity.ImageCropActivity";
    static final String EXTRA = "org.devio.takephoto.";
    /** Result code of the crop screen on failure, with the Throwable in extra EXTRA + "Error". */
    static final int RESULT_CROP_ERROR = 96;

    private final Activity activity;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private TakePhotoOptions takePhotoOptions = new TakePhotoOptions.Builder().create();
    /** Non-null while the current pick is to be cropped. */
    private CropOptions cropOptions;
    /** Where the camera writes. */
    private Uri captureUri;
    /** Where a single crop is written; null gives each crop a new file. */
    private Uri outPutUri;
    private int limit = 1;
    private TImage.FromType fromType = TImage.FromType.OTHER;
    private ArrayList<Uri> toCrop = new ArrayList<>();
    private ArrayList<TImage> cropped = new ArrayList<>();
    private int fileCount;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA + "limit")) {
            captureUri = savedInstanceState.getParcelable(EXTRA + "captureUri");
            outPutUri = savedInstanceState.getParcelable(EXTRA + "outPutUri");
            cropOptions = (CropOptions) savedInstanceState.getSerializable(EXTRA + "cropOptions");
            compressConfig = (CompressConfig) savedInstanceState.getSerializable(EXTRA + "compressConfig");
            takePhotoOptions = (TakePhotoOptions) savedInstanceState.getSerializable(EXTRA + "takePhotoOptions");
            limit = savedInstanceState.getInt(EXTRA + "limit", 1);
            fromType = (TImage.FromType) savedInstanceState.getSerializable(EXTRA + "fromType");
            toCrop = savedInstanceState.getParcelableArrayList(EXTRA + "toCrop");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(EXTRA + "captureUri", captureUri);
        outState.putParcelable(EXTRA + "outPutUri", outPutUri);
        outState.putSerializable(EXTRA + "cropOptions", cropOptions);
        outState.putSerializable(EXTRA + "compressConfig", compressConfig);
        outState.putSerializable(EXTRA + "takePhotoOptions", takePhotoOptions);
        outState.putInt(EXTRA + "limit", limit);
        outState.putSerializable(EXTRA + "fromType", fromType);
        outState.putParcelableArrayList(EXTRA + "toCrop", toCrop);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.takePhotoOptions = options;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        capture(outPutUri, null, null);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        capture(Uri.fromFile(newFile("jpg")), outPutUri, options);
    }

    @Override
    public void onPickFromGallery() {
        pick(1, null, null);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        pick(1, outPutUri, options);
    }

    @Override
    public void onPickMultiple(int limit) {
        pick(limit, null, null);
    }

    @Override
    public void onPickMultipleWithCrop(int limit, CropOptions options) {
        pick(limit, null, options);
    }

    private void capture(Uri captureUri, Uri outPutUri, CropOptions options) {
        reset(TImage.FromType.CAMERA, 1, outPutUri, options);
        this.captureUri = captureUri;
        // The Uri goes to the camera as given. On newer Android versions TakePhoto first converts
        // a file Uri to a FileProvider content Uri; this stub does not.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, captureUri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, CODE_CAPTURE);
    }

    private void pick(int limit, Uri outPutUri, CropOptions options) {
        reset(TImage.FromType.OTHER, limit, outPutUri, options);
        Intent intent;
        // TakePhotoOptions is read here only for isWithOwnGallery. Its image-rotation correction
        // is never applied by this stub.
        if (limit > 1 && takePhotoOptions.isWithOwnGallery()) {
            intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        start(intent, CODE_PICK);
    }

    private void reset(TImage.FromType fromType, int limit, Uri outPutUri, CropOptions options) {
        this.fromType = fromType;
        this.limit = limit;
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        toCrop = new ArrayList<>();
        cropped = new ArrayList<>();
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            fail("No app here can handle " + intent.getAction());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CODE_CAPTURE && requestCode != CODE_PICK && requestCode != CODE_CROP) {
            return;
        }
        try {
            if (requestCode == CODE_CROP) {
                onCropResult(resultCode, data);
            } else if (resultCode != Activity.RESULT_OK) {
                listener.takeCancel();
            } else {
                ArrayList<Uri> uris = new ArrayList<>();
                if (requestCode == CODE_CAPTURE) {
                    uris.add(captureUri);
                } else if (data != null && data.getClipData() != null) {
                    ClipData clip = data.getClipData();
                    for (int i = 0; i < clip.getItemCount() && uris.size() < limit; i++) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                } else if (data != null && data.getData() != null) {
                    uris.add(data.getData());
                }
                if (uris.isEmpty()) {
                    fail("No image was returned");
                } else if (cropOptions != null) {
                    toCrop = uris;
                    cropNext();
                } else {
                    ArrayList<TImage> images = new ArrayList<>();
                    for (Uri uri : uris) {
                        images.add(TImage.of(toFile(uri).getPath(), fromType));
                    }
                    deliver(images);
                }
            }
        } catch (IOException e) {
            fail(e.toString());
        }
    }

    private void onCropResult(int resultCode, Intent data) throws IOException {
        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri output = data.getParcelableExtra(EXTRA + "OutputUri");
            cropped.add(TImage.of(toFile(output).getPath(), fromType));
            cropNext();
        } else if (resultCode == RESULT_CROP_ERROR) {
            Throwable error = data == null ? null : (Throwable) data.getSerializableExtra(EXTRA + "Error");
            toCrop.clear();
            fail(error == null ? "The image could not be cropped" : error.toString());
        } else {
            // A crop left without saving drops that image only.
            cropNext();
        }
    }

    private void cropNext() throws IOException {
        if (toCrop.isEmpty()) {
            if (cropped.isEmpty()) {
                listener.takeCancel();
            } else {
                deliver(cropped);
            }
            return;
        }
        Uri input = toCrop.remove(0);
        Uri output = outPutUri != null ? outPutUri : Uri.fromFile(newFile("jpg"));
        Intent intent = new Intent().setClassName(activity, CROP_ACTIVITY)
                .putExtra(EXTRA + "InputUri", input)
                .putExtra(EXTRA + "OutputUri", output);
        // Only the aspect ratio and output size are read from CropOptions. Its own-crop setting,
        // which TakePhoto uses to choose between its own crop screen and the system one, is
        // ignored.
        if (cropOptions.getAspectX() > 0 && cropOptions.getAspectY() > 0) {
            intent.putExtra(EXTRA + "AspectRatioSet", true)
                    .putExtra(EXTRA + "AspectRatioX", (float) cropOptions.getAspectX())
                    .putExtra(EXTRA + "AspectRatioY", (float) cropOptions.getAspectY());
        }
        if (cropOptions.getOutputX() > 0 && cropOptions.getOutputY() > 0) {
            intent.putExtra(EXTRA + "MaxSizeSet", true)
                    .putExtra(EXTRA + "MaxSizeX", cropOptions.getOutputX())
                    .putExtra(EXTRA + "MaxSizeY", cropOptions.getOutputY());
        }
        start(intent, CODE_CROP);
    }

    private void deliver(ArrayList<TImage> images) throws IOException {
        if (compressConfig != null) {
            for (TImage image : images) {
                compress(image);
            }
        }
        listener.takeSuccess(TResult.of(images));
    }

    private void fail(String msg) {
        listener.takeFail(TResult.of(cropped), msg);
    }

    /**
     * The file behind a file: Uri, or a copy of the content behind any other.
     */
    private File toFile(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(uri));
        File file = newFile(extension == null ? "jpg" : extension);
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot read " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    private File newFile(String extension) {
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        dir = new File(dir, "takephoto");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "_" + (fileCount++) + "." + extension);
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Keeps the file when it is within both limits; else decodes it at most maxPixel on its
     * longer side and writes it as JPEG at the highest quality (90 down to 10) within maxSize.
     */
    private void compress(TImage image) throws IOException {
        File raw = new File(image.getOriginalPath());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(raw, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not an image: " + raw);
        }
        int maxPixel = compressConfig.getMaxPixel();
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        if (longest <= maxPixel && raw.length() <= compressConfig.getMaxSize()) {
            image.setCompressPath(raw.getPath());
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longest / (options.inSampleSize * 2) >= maxPixel) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(raw, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + raw);
        }
        float scale = (float) maxPixel / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > compressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        bitmap.recycle();
        File file = newFile("jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            bytes.writeTo(out);
        } finally {
            out.close();
        }
        image.setCompressPath(file.getPath());
        if (!compressConfig.isReserveRaw()) {
            raw.delete();
        }
    }
}
