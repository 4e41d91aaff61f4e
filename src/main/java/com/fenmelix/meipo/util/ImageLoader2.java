/*
 * Loads images with Glide into ImageViews or callbacks, and each method sets its own request
 * options, shape and failure handling. One lazily created instance holds the application context,
 * and every request starts from it, so requests follow the application's lifecycle rather than any
 * screen's. Methods that pass a RequestListener returning true draw the result themselves, either
 * the loaded bitmap or a fallback, because returning true stops Glide from setting it on the
 * target. Methods that use a SimpleTarget act only on success. downloadFile is the one blocking
 * call.
 */
package com.fenmelix.meipo.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.crash.CrashHandler;

import java.io.File;
import java.util.concurrent.ExecutionException;

import org.devio.takephoto.GlideApp;
import org.devio.takephoto.transformat.GlideRoundTransform;
import org.devio.takephoto.uitl.BitmapUtil;

/**
 * 图片加载工具类 - Glide实现
 */
public class ImageLoader2 {

    /**
     * Set once under the class lock in getInstance; volatile makes the fully built object visible
     * to threads that skip the lock.
     */
    private static volatile ImageLoader2 instance = null;

    /**
     * Application context captured at construction; every Glide request, resource lookup and blur
     * call uses it.
     */
    private Context appContext;

    private ImageLoader2()
    {
        appContext = YueKeApplication.getInstance().getApplicationContext();
    }

    /**
     * Double-checked locking: the unsynchronized check avoids the lock once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from building two
     * loaders.
     */
    public static ImageLoader2 getInstance() {
        if (instance == null) {
            synchronized (ImageLoader2.class) {
                if (instance == null) {
                    instance = new ImageLoader2();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the URL as a full-size bitmap, because a SimpleTarget with no size asks for the
     * original dimensions, and sets it on the view only on success. DiskCacheStrategy.ALL stores
     * both the raw data and the decoded result on disk.
     */
    public void loadImage(final String url, final ImageView view) {
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(appContext)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        view.setImageBitmap(resource);
                    }
                });
    }

    /**
     * On success the bitmap becomes the view's background as a rounded drawable built with
     * R.dimen.margin_0; on failure resId is set as the background. Both callbacks return true, so
     * Glide never sets an image on the view itself.
     */
    public void loadImageWithFallbackBackground(String url, final int resId, final ImageView view)
    {
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(appContext)
                .asBitmap()
                .load(url)
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        view.setBackgroundResource(resId);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        Resources res = appContext.getResources();
                        // The rounded drawable goes to the background through
                        // UiUtils.setBackgroundCompat, which picks setBackground or
                        // setBackgroundDrawable by API level.
                        Drawable rbd = DrawableUtils.createRoundedDrawable(res, resource, R.dimen.margin_0);
                        UiUtils.setBackgroundCompat(view, rbd);
                        return true;
                    }
                })
                .into(view);
    }

    /**
     * Loads a drawable resource id directly into the view; with the RESOURCE strategy only the
     * decoded result is cached on disk.
     */
    public void loadResourceImage(int resId, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(appContext)
                .load(resId)
                .apply(options)
                .into(imageView);
    }

    /**
     * Glide shows resId in the view when the URL fails to load; no placeholder is set, so nothing
     * changes while loading.
     */
    public void loadImageWithError(String url, int resId, ImageView view)
    {
        RequestOptions options = new RequestOptions().error(resId).priority(Priority.HIGH);
        Glide.with(appContext)
                .load(url)
                .apply(options)
                .into(view);
    }

    /**
     * Uses the generated GlideApp API so placeholder and error can be set on the builder itself;
     * defaultRes covers both the loading and the failed state, and GlideRoundTransform is built
     * with the argument 7.
     */
    public void loadRoundImage(String url, int defaultRes, ImageView imageView)
    {
        GlideApp.with(appContext)
                .load(url)
                .placeholder(defaultRes)
                .error(defaultRes)
                .transform(new GlideRoundTransform(appContext, 7))
                .into(imageView);
    }

    /**
     * Decodes the file center-cropped at full size and shows it as a rounded drawable built with
     * R.dimen.margin_7; the SimpleTarget handles only success.
     */
    public void loadFileImage(File file, int defaultRes, final ImageView itemView)
    {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(defaultRes)
                .error(defaultRes)
                .priority(Priority.HIGH);
        Glide.with(appContext)
                .asBitmap()
                .load(file)
                .apply(options)
                .into(new SimpleTarget<Bitmap>(){
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Resources res = appContext.getResources();
                        Drawable rbd = DrawableUtils.createRoundedDrawable(res, resource, R.dimen.margin_7);
                        itemView.setImageDrawable(rbd);
                    }
                });
    }

    /**
     * Works like loadImageWithBackground but reads a local file and center-crops it: either the
     * rounded bitmap or defaultRes ends up as the background, not the image.
     */
    public void loadFileImageWithBackground(File file, final int defaultRes, final ImageView imageView)
    {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .priority(Priority.HIGH);
        Glide.with(appContext)
                .asBitmap()
                .load(file)
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        imageView.setBackgroundResource(defaultRes);
                        // No error drawable is set here, so defaultRes as background is the
                        // only sign of failure.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        Resources res = appContext.getResources();
                        Drawable rbd = DrawableUtils.createRoundedDrawable(res, resource, R.dimen.margin_7);
                        UiUtils.setBackgroundCompat(imageView, rbd);
                        return true;
                    }
                }).into(imageView);
    }

    /**
     * Same flow as loadImageWithFallbackBackground, except that the rounded background is built
     * with R.dimen.margin_7 instead of R.dimen.margin_0.
     */
    public void loadImageWithBackground(String url, final int imageRes, final ImageView view)
    {
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(appContext)
                .asBitmap()
                .load(url)
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        view.setBackgroundResource(imageRes);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        Resources res = appContext.getResources();
                        Drawable rbd = DrawableUtils.createRoundedDrawable(res, resource, R.dimen.margin_7);
                        UiUtils.setBackgroundCompat(view, rbd);
                        return true;
                    }
                }).into(view);
    }

    /**
     * Hands the full-size bitmap to callback on success only; a failed load never calls it, so
     * callers cannot count on hearing back. No options are set, so Glide's defaults apply.
     */
    public void loadBitmap(String url, final BitmapCallback callback)
    {
        Glide.with(appContext)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        callback.onBitmapReady(resource);
                    }
                });
    }

    /**
     * Center-crops the URL's bitmap and wraps it with DrawableUtils.createDrawable before setting
     * it as the image.
     */
    public void loadCroppedImage(String url, final int profileRes, final ImageView imageView)
    {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(profileRes)
                .error(profileRes)
                .priority(Priority.HIGH);
        Glide.with(appContext)
                .asBitmap()
                .load(url)
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning true below suppresses the error drawable from the options, so
                        // the failure image comes from decoding profileRes here and wrapping it
                        // the same way as a success.
                        Resources res = appContext.getResources();
                        Bitmap bitmap = BitmapFactory.decodeResource(res, profileRes);
                        imageView.setImageDrawable(DrawableUtils.createDrawable(res, bitmap));
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Success wraps the loaded bitmap exactly as the failure path wraps
                        // profileRes, so both look alike in the view.
                        imageView.setImageDrawable(DrawableUtils.createDrawable(appContext.getResources(), resource));
                        return true;
                    }
                }).into(imageView);
    }

    /**
     * placeholderRes is used both while loading and on failure.
     */
    public void loadCircleImage(ImageView iv, String url, int placeholderRes)
    {
        GlideApp.with(appContext).load(url)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .apply(RequestOptions.circleCropTransform())
                .into(iv);
    }

    /**
     * Center-crops the URL's bitmap and shows it rounded with R.dimen.margin_4, acting only on
     * success.
     */
    public void loadImageWithMargin(String uri, int placeholderRes, final ImageView iv)
    {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .priority(Priority.HIGH);
        Glide.with(appContext)
                .asBitmap()
                .load(uri)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Resources res = appContext.getResources();
                        Drawable rbd = DrawableUtils.createRoundedDrawable(res, resource, R.dimen.margin_4);
                        iv.setImageDrawable(rbd);
                    }
                });
    }

    /**
     * Both outcomes go through the same rounding call with margin and cornerRadius, so a failure
     * shows placeholderRes shaped like a loaded image; placeholderRes is also what Glide shows
     * while loading.
     */
    public void loadImageWithFallbackDrawable(final ImageView view, String url, final int placeholderRes, final int cornerRadius, final int margin)
    {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .priority(Priority.HIGH);
        Glide.with(appContext)
                .asBitmap()
                .load(url)
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        Resources res = appContext.getResources();
                        // BitmapFactory decodes placeholderRes without any sizing to the view
                        // before it is rounded.
                        Bitmap bitmap = BitmapFactory.decodeResource(res, placeholderRes);
                        view.setImageDrawable(DrawableUtils.createRoundedDrawable(res, bitmap, margin, cornerRadius));
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        Resources res = appContext.getResources();
                        view.setImageDrawable(DrawableUtils.createRoundedDrawable(res, resource, margin, cornerRadius));
                        return true;
                    }
                }).into(view);
    }

    /**
     * Loads a drawable resource as a bitmap and rounds it with R.dimen.margin_3 plus the caller's
     * margin before setting it as the image.
     */
    public void loadResourceImageWithMargin(final ImageView view, int drawableRes, final int margin)
    {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .priority(Priority.HIGH);
        Glide.with(appContext)
                .asBitmap()
                .load(drawableRes)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Resources res = appContext.getResources();
                        Drawable rbd = DrawableUtils.createRoundedDrawable(res, resource, R.dimen.margin_3, margin);
                        view.setImageDrawable(rbd);
                    }
                });
    }

    /**
     * Requests a square bitmap: width is converted once through SystemUtil.getDimenPixelOffset,
     * and that value is used for both override dimensions. Either outcome sets a rounded image and
     * then calls callback.onComplete, so the callback fires after success and after failure alike.
     */
    public void loadImageWithCallback(final ImageView view, int width, String url, final int placeholderRes, final int margin, final Callback callback)
    {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .priority(Priority.HIGH)
                .override(SystemUtil.getDimenPixelOffset(width), SystemUtil.getDimenPixelOffset(width));
        Glide.with(appContext)
                .asBitmap()
                .load(url)
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        Resources res = appContext.getResources();
                        Bitmap bitmap = DrawableUtils.decodeBitmap(res, placeholderRes);
                        view.setImageDrawable(DrawableUtils.createRoundedDrawable(res, bitmap, R.dimen.margin_3, margin));
                        // onComplete runs only after the image is set, so the callback can rely on
                        // the view already showing something.
                        callback.onComplete();
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        Resources res = appContext.getResources();
                        view.setImageDrawable(DrawableUtils.createRoundedDrawable(res, resource, R.dimen.margin_3, margin));
                        callback.onComplete();
                        return true;
                    }
                }).into(view);
    }

    /**
     * Uses the same square sizing as loadImageWithCallback, but sets the rounded image only on
     * success and has no fallback.
     */
    public void loadImageWithMarginAndSize(final ImageView view, int width, String uri, final int margin)
    {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(SystemUtil.getDimenPixelOffset(width), SystemUtil.getDimenPixelOffset(width))
                .priority(Priority.HIGH);
        Glide.with(appContext)
                .asBitmap()
                .load(uri)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Resources res = appContext.getResources();
                        Drawable rbd = DrawableUtils.createRoundedDrawable(res, resource, R.dimen.margin_3, margin);
                        view.setImageDrawable(rbd);
                    }
                });
    }

    /**
     * Options are applied before the file model here; RequestBuilder accepts them in either order
     * and builds the same request.
     */
    public void loadFileImageWithMargin(final ImageView view, File file, int resId, final int margin)
    {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(resId)
                .error(resId)
                .priority(Priority.HIGH);
        Glide.with(appContext)
                .asBitmap()
                .apply(options)
                .load(file)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Resources res = appContext.getResources();
                        Drawable rbd = DrawableUtils.createRoundedDrawable(res, resource, R.dimen.margin_3, margin);
                        view.setImageDrawable(rbd);
                    }
                });
    }

    /**
     * Center-crops the file and sets it through DrawableUtils.createDrawable, without rounding.
     */
    public void loadFileImagePlaceholder(final ImageView view, File file, int resId)
    {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(resId)
                .error(resId)
                .priority(Priority.HIGH);
        Glide.with(appContext)
                .asBitmap()
                .load(file)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Resources res = appContext.getResources();
                        view.setImageDrawable(DrawableUtils.createDrawable(res, resource));
                    }
                });
    }

    /**
     * Center-crops the file and rounds it with R.dimen.margin_4, the file counterpart of
     * loadImageWithMargin.
     */
    public void loadFileImageCropped(final ImageView view, File file, int resId)
    {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(resId)
                .error(resId)
                .priority(Priority.HIGH);
        Glide.with(appContext)
                .asBitmap()
                .load(file)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Resources res = appContext.getResources();
                        Drawable rbd = DrawableUtils.createRoundedDrawable(res, resource, R.dimen.margin_4);
                        view.setImageDrawable(rbd);
                    }
                });
    }

    //图片模糊效果
    public void loadBlurredImage(String url, final int defaultRes, final ImageView blurImage)
    {
        // Both outcomes go through BitmapUtil.rsBlur with the same arguments, so a failed load
        // shows a blurred defaultRes rather than the sharp one; returning true keeps Glide from
        // replacing the blurred bitmap with the raw one.
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(appContext)
                .asBitmap()
                .load(url)
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        Resources res = appContext.getResources();
                        Bitmap bmp = DrawableUtils.decodeBitmap(res, defaultRes);
                        Bitmap blurBitmap = BitmapUtil.rsBlur(appContext, bmp, 25, 0.1f);
                        blurImage.setImageBitmap(blurBitmap);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        Bitmap blurBitmap = BitmapUtil.rsBlur(appContext, resource, 25, 0.1f);
                        blurImage.setImageBitmap(blurBitmap);
                        return true;
                    }
                }).into(blurImage);
    }

    /**
     * Blocks until Glide has fetched the URL at original size into its cache, then returns that
     * file, or null if anything fails. Glide's get() throws when called on the main thread, and
     * that exception lands in the outer catch, so call this from a background thread.
     */
    public File downloadFile(String url)
    {
        File photoFile = null;
        try {
            try {
                photoFile = Glide.with(appContext).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            }catch (InterruptedException e)
            {
                // Interruption and execution failures are reported through CrashHandler and leave
                // photoFile null; other throwables are caught by the outer block with no report.
                CrashHandler.getInstance().handleCrash(e, "GlideImageLoader->getGlideDiskCacheStrategyFile()", false);
            }catch (ExecutionException ee)
            {
                CrashHandler.getInstance().handleCrash(ee, "GlideImageLoader->getGlideDiskCacheStrategyFile()", false);
            }
        }catch (Throwable ta)
        {

        }
        return photoFile;
    }

    /**
     * Receives the bitmap from loadBitmap; it is called only on success, from Glide's main-thread
     * callback.
     */
    public interface BitmapCallback
    {
        void onBitmapReady(Bitmap bmp);
    }

    public interface FileCallback
    {
        void onFileReady(File file);
    }

    /**
     * Notified by loadImageWithCallback after the image is set, on success and on failure alike.
     */
    public interface Callback
    {
        void onComplete();
    }
}
