/*
 * Wraps Glide requests behind a lazily created singleton that holds the application context, so
 * every request is bound to the application rather than to an Activity. Most loaders cache all
 * variants on disk, show a placeholder while loading and on error, and differ only in the
 * transformation they apply. Two fallback loaders intercept Glide's callbacks to paint the view's
 * background instead, and getCachedFile downloads synchronously to a cached File.
 */
package com.fenmelix.meipo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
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
import org.devio.takephoto.transformat.SupportRSBlurTransformation;

/**
 * 封装ImageLoader
 */
public class ImageLoader {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ImageLoader instance;
    private Context appContext;

    private ImageLoader() {
        // Requires YueKeApplication to be initialised before the first getInstance call.
        appContext = YueKeApplication.getInstance().getApplicationContext();
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public void loadWithBlur(@NonNull ImageView imageView, Object resource, @DrawableRes int placeHolderResId, int blurRadius, int sampling) {
        // SupportRSBlurTransformation receives blurRadius and sampling unchanged, and
        // DiskCacheStrategy.ALL stores the blurred result alongside the source.
        GlideApp.with(appContext)
                .load(resource)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolderResId)
                .error(placeHolderResId)
                .transform(new SupportRSBlurTransformation(blurRadius, sampling))
                .into(imageView);
    }

    public void loadImage(@NonNull ImageView imageView, Object resource, @DrawableRes int placeHolderResId) {
        GlideApp.with(appContext)
                .load(resource)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolderResId)
                .error(placeHolderResId)
                .into(imageView);
    }

    public void loadBitmapScaled(@NonNull final ImageView imageView, Object resource, final int width, final int height, @DrawableRes int placeHolderResId) {
        GlideApp.with(appContext).asBitmap()
                .load(resource)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolderResId)
                .error(placeHolderResId)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Fits the bitmap inside width x height and keeps its aspect ratio: a
                        // 400x400 bitmap with bounds 200x100 gives scale min(0.5, 0.25) = 0.25 and
                        // a 100x100 result; a ratio above 1 enlarges small images.
                        float scale = Math.min((float) width / resource.getWidth(), (float) height / resource.getHeight());

                        int scaleWidth = Math.round(resource.getWidth() * scale);
                        int scaleHeight = Math.round(resource.getHeight() * scale);

                        // filter false scales with nearest-neighbour sampling, without bilinear
                        // smoothing.
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(resource, scaleWidth, scaleHeight, false);
                        imageView.setImageBitmap(scaledBitmap);
                    }
                });
    }

    public void loadRounded(@NonNull ImageView imageView, Object resource, @DrawableRes int placeHolderResId, int cornerRadius) {
        GlideApp.with(appContext).load(resource)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolderResId)
                .error(placeHolderResId)
                .transform(new GlideRoundTransform(appContext, cornerRadius))
                .into(imageView);
    }

    public void loadCircle(@NonNull ImageView imageView, Object resource, @DrawableRes int placeHolderResId) {
        GlideApp.with(appContext).load(resource)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolderResId)
                .error(placeHolderResId)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView);
    }

    public void loadBitmap(String path, final BitmapCallback callback) {
        // Uses the plain Glide entry point with default caching and no placeholder; the callback
        // receives the Bitmap typed as Object and runs only on success, as SimpleTarget ignores
        // failures.
        Glide.with(appContext)
                .asBitmap()
                .load(path)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        callback.onBitmapReady(resource);
                    }
                });
    }

    /**
     * Receives the loaded Bitmap as an Object, so callers must cast it.
     */
    public interface BitmapCallback {
        void onBitmapReady(Object bitmap);
    }

    public void loadRoundedWithFallback(final ImageView imageView, Object resource, int cornerRadius) {
        GlideApp.with(appContext).asBitmap().load(resource)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new GlideRoundTransform(appContext, cornerRadius))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        ViewStyleUtils.applyStyle(imageView, 0, 0, R.dimen.margin_7, R.color.color_e6e6e6);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        UiUtils.setBackgroundCompat(imageView, new BitmapDrawable(resource));
                        return true;
                    }
                })
                .into(imageView);
    }

    public void loadWithFallback(final ImageView imageView, Object resource) {
        GlideApp.with(appContext)
                .asBitmap()
                .load(resource)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        ViewStyleUtils.applyStyle(imageView, 0, 0, 0, R.color.color_e6e6e6);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        UiUtils.setBackgroundCompat(imageView, new BitmapDrawable(resource));
                        return true;
                    }
                })
                .into(imageView);
    }

    public void loadBlurredUrl(ImageView imageView, String imageUrl, int placeHolderResId) {
        // Uses a fixed blur of radius 25 and sampling 10; unlike loadWithBlur, nothing is shown
        // while loading, only the error drawable on failure.
        GlideApp.with(appContext)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(placeHolderResId)
                .transform(new SupportRSBlurTransformation(25, 10))
                .into(imageView);
    }

    public File getCachedFile(String url) {
        FutureTarget<File> futureTarget;
        try {
            // downloadOnly at original size saves the source into Glide's disk cache and yields
            // its File.
            futureTarget = Glide.with(appContext)
                    .load(url)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

            // get blocks until the download ends, so this must run off the main thread;
            // interruption and execution failures go to CrashHandler, any other Throwable is
            // dropped, and every failure returns null.
            return futureTarget.get();
        } catch (InterruptedException e) {
            CrashHandler.getInstance().handleCrash(e, "GlideImageLoader->getGlideDiskCacheStrategyFile()", false);
        } catch (ExecutionException e) {
            CrashHandler.getInstance().handleCrash(e, "GlideImageLoader->getGlideDiskCacheStrategyFile()", false);
        } catch (Throwable e) {
        }

        return null;
    }
}
