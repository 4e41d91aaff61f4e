/*
 * Downloads images and videos over HTTP on the IO scheduler and streams each body into a file.
 * FileUtil.createMediaFile chooses that file from the URL and a type code: 1 for images, 2 for
 * videos. Bundled drawable resources are saved in a similar way, by decoding them and re-encoding
 * them as JPEG. When a save succeeds, the main-thread consumer starts a separate fire-and-forget
 * IO task that registers the file with the media store, then reports a boolean to the optional
 * ResultCallback. Errors are logged or handed to CrashHandler and become a false result instead of
 * propagating.
 */
package com.fenmelix.meipo.album;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.crash.CrashHandler;
import com.fenmelix.meipo.util.FileUtil;
import com.fenmelix.meipo.util.Md5Utils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

/**
 * Holds no state: every method is static, and each download builds its own OkHttpClient.
 */
public class AlbumManager {

    /**
     * 保存图片，在UI线程回调结果
     *
     * @param url      图片地址
     */
    public static void downloadImage(final String url, final ResultCallback callback) {
        //在子线程里下载图片
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {
                // call.execute() blocks, which works only because subscribeOn(Schedulers.io())
                // runs this subscribe on an IO thread. If execute throws, the exception leaves
                // subscribe and reaches the error consumer, which reports false.
                OkHttpClient okHttpClient = new OkHttpClient();
                Call call = okHttpClient.newCall(new Request.Builder().url(url).build());
                Response response = call.execute();
                BufferedSink bufferedSink = null;
                // A non-2xx response or a missing body yields false without creating or writing
                // any file.
                if (response != null && response.isSuccessful() && response.body() != null) {
                    try {
                        // addToGallery and scanMediaFile call createMediaFile with this same URL
                        // and code 1 to find the file again, so the written file and the
                        // registered file come from identical arguments.
                        File file = FileUtil.createMediaFile(url, 1);
                        bufferedSink = Okio.buffer(Okio.sink(file));
                        // The body is streamed to the file, not read into memory first.
                        bufferedSink.writeAll(response.body().source());
                        // Exactly one value is emitted per call, either here or on the failure
                        // branches, and the success consumer acts on that single value.
                        emitter.onNext(true);
                    } catch (Exception ex) {
                        Log.e("_media_", "AlbumManager-download-subscribe(): " + ex.getMessage());
                        emitter.onNext(false);
                    } finally {
                        // If close throws, the exception escapes subscribe and the error consumer
                        // reports false, even when true was already emitted.
                        if (bufferedSink != null) bufferedSink.close();
                    }
                } else {
                    emitter.onNext(false);
                }
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean result) throws Exception {
                        //下载操作是在子线程里进行的，但这里会在主线程中回调
                        if (result) addToGallery(url);
                        // addToGallery only schedules its work and returns, so the callback runs
                        // before the media store insert has finished.
                        if (callback != null) callback.onResult(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Log.d("_media_", "AlbumManager-download-OnError-accept: " + throwable.getMessage());
                        // This path is reached when something thrown outside the inner try ends
                        // the stream, such as a failed network call or a failing close.
                        if (callback != null) callback.onResult(false);
                    }
                }
        );
    }

    /**
     * 保存图片，在UI线程回调结果
     *
     * @param urls     图片地址
     */
    public static void downloadImages(final String[] urls, final ResultCallback callback) {
        // fromArray emits the URLs in order, and map handles them one at a time on a single IO
        // thread, so the callback fires once per URL in array order. A throw outside the inner try
        // ends the whole stream. For example, with three URLs where the second request throws, the
        // callback gets true and then false, and the third URL is never attempted.
        Observable.fromArray(urls)
                .map(new Function<String, SaveResult>() {
                    @Override
                    public SaveResult apply(String itemUrl) throws Exception {
                        //在子线程里下载图片
                        SaveResult saveResult = new SaveResult();
                        // The URL, not the file path, is stored here because addToGallery rebuilds
                        // the file location from the URL.
                        saveResult.setPath(itemUrl);
                        OkHttpClient okHttpClient = new OkHttpClient();
                        Call call = okHttpClient.newCall(new Request.Builder().url(itemUrl).build());
                        Response response = call.execute();
                        BufferedSink bufferedSink = null;
                        if (response != null && response.isSuccessful() && response.body() != null) {
                            try {
                                File file = FileUtil.createMediaFile(itemUrl, 1);
                                bufferedSink = Okio.buffer(Okio.sink(file));
                                bufferedSink.writeAll(response.body().source());
                                saveResult.setSuccess(true);
                            } catch (Exception ex) {
                                // A write failure is reported to CrashHandler but is not rethrown,
                                // so only this item fails and the remaining URLs still download.
                                CrashHandler.getInstance().handleCrash(ex, "downloadSaveImg", false);
                                saveResult.setSuccess(false);
                            } finally {
                                if (bufferedSink != null) bufferedSink.close();
                            }
                        } else {
                            saveResult.setSuccess(false);
                        }
                        return saveResult;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<SaveResult>() {
                    @Override
                    public void accept(@NonNull SaveResult saveResult) throws Exception {
                        //下载操作是在子线程里进行的，但这里会在主线程中回调
                        if (saveResult.isSuccess()) addToGallery(saveResult.getPath());
                        // The callback is invoked once per successfully mapped item, so the caller
                        // receives a sequence of results rather than one total.
                        if (callback != null) callback.onResult(saveResult.isSuccess());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        CrashHandler.getInstance().handleCrash(throwable, "downloadSaveImg1", false);
                        if (callback != null) callback.onResult(false);
                    }
                }
        );
    }

    /**
     * 保存视频，在UI线程里回调结果
     *
     * @param url      视频地址
     */
    public static void downloadVideo(final String url, final ResultCallback callback) {
        //在子线程里下载视频
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient();
                Call call = okHttpClient.newCall(new Request.Builder().url(url).build());
                Response response = call.execute();
                BufferedSink bufferedSink = null;
                if (response != null && response.isSuccessful() && response.body() != null) {
                    try {
                        // Uses type code 2 so the file lands where the video success path expects
                        // it.
                        File file = FileUtil.createMediaFile(url, 2);
                        bufferedSink = Okio.buffer(Okio.sink(file));
                        bufferedSink.writeAll(response.body().source());
                        emitter.onNext(true);
                    } catch (Exception ex) {
                        Log.e("_media_", "AlbumManager-download-subscribe(): " + ex.getMessage());
                        emitter.onNext(false);
                    } finally {
                        if (bufferedSink != null) bufferedSink.close();
                    }
                } else {
                    emitter.onNext(false);
                }
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<Boolean>() {
                    // The success path recomputes the location with createMediaFile(url, 2), the
                    // same call used for writing, and passes its absolute path to registerVideo.
                    @Override
                    public void accept(@NonNull Boolean result) throws Exception {
                        //下载操作是在子线程里进行的，但这里会在主线程中回调
                        if (result) registerVideo(FileUtil.createMediaFile(url, 2).getAbsolutePath());
                        if (callback != null) callback.onResult(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Log.d("_media_", "AlbumManager-download-OnError-accept: " + throwable.getMessage());
                        if (callback != null) callback.onResult(false);
                    }
                }
        );
    }

    /**
     * Maps each resource id emitted by the given observable to a saved JPEG on an IO thread, then
     * calls the callback on the main thread once per id.
     */
    public static void saveResourceImages(Observable<Integer> observable, final ResultCallback callback) {
        observable.map(new Function<Integer, SaveResult>() {
            @Override
            public SaveResult apply(Integer id) throws Exception {
                String name;
                // Six known ids get fixed names. Any other id still has its own bitmap decoded but
                // is saved under the fallback name "taobao_taoqizhi.jpg", so it overwrites the
                // file for that resource.
                if (id == R.mipmap.taobao_info) {
                    name = "taobao_info.jpg";
                } else if (id == R.mipmap.taobao_evaluate) {
                    name = "taobao_evaluate.jpg";
                } else if (id == R.mipmap.taobao_taoqizhi) {
                    name = "taobao_taoqizhi.jpg";
                } else if (id == R.mipmap.alipay_home) {
                    name = "alipay_home.jpg";
                } else if (id == R.mipmap.alipay_account) {
                    name = "alipay_account.jpg";
                } else if (id == R.mipmap.taobao_order) {
                    name = "taobao_order.jpg";
                } else {
                    name = "taobao_taoqizhi.jpg";
                }
                SaveResult saveResult = new SaveResult();
                // Here path holds the plain resource name, and the success consumer hands that
                // name to addToGallery.
                saveResult.setPath(name);
                Bitmap bitmap = BitmapFactory.decodeResource(YueKeApplication.getInstance().getResources(), id);
                // The file name is the md5Base36 of the resource name plus a suffix taken from
                // that name, inside getSaveDir. Saving the same resource twice therefore
                // overwrites one file.
                String fileName = Md5Utils.md5Base36(name) + FileUtil.getImageSuffix(name);
                File file = new File(FileUtil.getSaveDir(), fileName);
                FileOutputStream outStream = null;
                try {
                    outStream = new FileOutputStream(file);
                    // The output is always JPEG at quality 100, whatever suffix the name has. If
                    // decodeResource returned null, this throws inside the try and yields false;
                    // compress itself returns false when storage can't take the write.
                    saveResult.setSuccess(bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream));
                } catch (Exception e) {
                    saveResult.setSuccess(false);
                } finally {
                    // An exception from flush or close escapes map, ends the stream, and produces
                    // a single false through the error consumer.
                    if (outStream != null) {
                        outStream.flush();
                        outStream.close();
                    }
                }
                return saveResult;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<SaveResult>() {
                    @Override
                    public void accept(@NonNull SaveResult saveResult) throws Exception {
                        if (saveResult.isSuccess()) addToGallery(saveResult.getPath());
                        if (callback != null) callback.onResult(saveResult.isSuccess());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        CrashHandler.getInstance().handleCrash(throwable, "downloadSaveImg1", false);
                        if (callback != null) callback.onResult(false);
                    }
                }
        );
    }

    /**
     * Resolves the file with createMediaFile(url, 1) on an IO thread, inserts a copy into
     * MediaStore.Images with the file name as title, and then requests a scan. The stream never
     * emits, so the success consumer never runs. Failures such as a missing file go only to
     * CrashHandler, and no caller is told about them.
     */
    private static void addToGallery(final String url) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                File file = FileUtil.createMediaFile(url, 1);
                MediaStore.Images.Media.insertImage(YueKeApplication.getInstance().getContentResolver(),
                        file.getAbsolutePath(), file.getName(), "legou: " + file.getName());
                // The scan runs after the insert, and only if insertImage did not throw.
                scanMediaFile(url);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        CrashHandler.getInstance().handleCrash(throwable, "addToGallery", false);
                    }
                }
        );
    }

    /**
     * 刷新资源
     */
    private static void scanMediaFile(String file) {
        // From KitKat on, only this one file is scanned. Earlier versions broadcast MEDIA_MOUNTED
        // for the whole external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File localFile = FileUtil.createMediaFile(file, 1);
            Uri uri = Uri.fromFile(localFile.getAbsoluteFile());
            intent.setData(uri);
            YueKeApplication.getInstance().sendBroadcast(intent);
        } else {
            final Intent intent;
            intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                    + Environment.getExternalStorageDirectory()));
            YueKeApplication.getInstance().sendBroadcast(intent);
        }
    }

    /**
     * 保存视频到媒体库
     *
     * @param url 视频路径
     */
    private static void registerVideo(final String url) {
        // Passes zeros, so resolveTimestamp substitutes the current time and the duration, width
        // and height columns are left out.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                insertVideo(url, 0, 0, 0, 0);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        CrashHandler.getInstance().handleCrash(throwable, "registerVideo", false);
                    }
                }
        );
    }

    /**
     * Runs synchronously and can be called directly with known metadata. A zero or negative value
     * leaves that column unset, and a non-positive timeStamp becomes the current time. DATE_TAKEN
     * stays in milliseconds while DATE_ADDED and DATE_MODIFIED are in seconds; for example,
     * timeStamp 5000 gives DATE_TAKEN 5000 and DATE_ADDED 5.
     */
    public static void insertVideo(String videoPath, long timeStamp,
                                   int width, int height, long duration) {
        // buildVideoValues applies resolveTimestamp again, but by then the value is already
        // positive, so the second call changes nothing.
        timeStamp = resolveTimestamp(timeStamp);

        ContentValues values = buildVideoValues(videoPath, timeStamp);

        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, timeStamp);
        if (duration > 0) {
            values.put(MediaStore.Video.VideoColumns.DURATION, duration);
        }

        // Width and height are stored only when SDK_INT is above Jelly Bean, that is from API 17.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (width > 0) {
                values.put(MediaStore.Video.VideoColumns.WIDTH, width);
            }
            if (height > 0) {
                values.put(MediaStore.Video.VideoColumns.HEIGHT, height);
            }
        }

        values.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(videoPath));
        ContentResolver resolver = YueKeApplication.getInstance().getContentResolver();
        // The returned row URI is not used. Exceptions propagate to registerVideo's error consumer
        // when called from there.
        resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static ContentValues buildVideoValues(String videoPath, long timeStamp) {
        ContentValues values = new ContentValues();
        File videoFile = new File(videoPath);
        timeStamp = resolveTimestamp(timeStamp);

        values.put(MediaStore.MediaColumns.TITLE, videoFile.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, videoFile.getName());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, timeStamp / 1000);
        values.put(MediaStore.MediaColumns.DATE_ADDED, timeStamp / 1000);
        values.put(MediaStore.MediaColumns.DATA, videoFile.getAbsolutePath());
        // SIZE records the file length at this moment; File.length returns 0 if the file does not
        // exist.
        values.put(MediaStore.MediaColumns.SIZE, videoFile.length());

        return values;
    }

    /**
     * Tests only the end of the lowercased path, with no dot required. For example, "A.3GP" gives
     * "video/3gp", while any unmatched ending, including none at all, falls back to "video/mp4".
     */
    private static String getMimeType(String videoPath) {
        String lowerCasePath = videoPath.toLowerCase();
        String mimeType;

        if (lowerCasePath.endsWith("mp4") || lowerCasePath.endsWith("mpeg4")) {
            mimeType = "video/mp4";
        } else if (lowerCasePath.endsWith("3gp")) {
            mimeType = "video/3gp";
        } else {
            mimeType = "video/mp4";
        }

        return mimeType;
    }


    /**
     * Returns timeStamp unchanged when positive. Otherwise it returns the current time in
     * milliseconds, so zero and negative values mean "now".
     */
    private static long resolveTimestamp(long timeStamp) {
        if (timeStamp <= 0) {
            timeStamp = System.currentTimeMillis();
        }
        return timeStamp;
    }

}
