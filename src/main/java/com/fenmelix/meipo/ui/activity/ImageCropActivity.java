/*
 * Lets the user crop an image passed in by URI and writes the result as a JPEG to a second URI.
 * onCreate runs three steps in a fixed order. First it binds the views and enables scale and
 * rotate gestures. Then it reads the URIs and the optional aspect-ratio and max-size limits from
 * the launching intent. Last it attaches the load listener, which fades the crop view in once the
 * image is ready. The finish button crops and saves, and the cancel button returns
 * RESULT_CANCELED. Every failure is reported through setResultError and then closes the activity.
 */
package com.fenmelix.meipo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.fenmelix.meipo.R;

import java.io.IOException;
import java.io.OutputStream;

import org.devio.takephoto.imagecrop.BitmapLoadUtils;
import org.devio.takephoto.imagecrop.GestureCropImageView;
import org.devio.takephoto.imagecrop.OverlayView;
import org.devio.takephoto.imagecrop.TransformImageView;
import org.devio.takephoto.imagecrop.UCropView;

/**
 * Description: 自定义裁剪
 */
public class ImageCropActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "ImageCropActivity";
    /**
     * Set in handleIntent, then used by cropAndSave as the write target and returned in the
     * success intent.
     */
    private Uri outputUri;

    UCropView cropView;
    TextView cancelButton;
    TextView finishButton;

    GestureCropImageView cropImageView;
    OverlayView overlayView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        // Must run before handleIntent and setListeners, because both use cropImageView, which is
        // only assigned here.
        initViews();
        handleIntent(getIntent());
        setListeners();
    }

    private void handleIntent(Intent intent) {
        Uri inputUri = intent.getParcelableExtra("org.devio.takephoto.InputUri");
        outputUri = intent.getParcelableExtra("org.devio.takephoto.OutputUri");
        // Both URIs are required; if either is null the activity records an error result and
        // finishes without loading anything.
        if (inputUri != null && outputUri != null) {
            try {
                cropImageView.setImageUri(inputUri);
            } catch (Exception e) {
                setResultError(e);
                finish();
            }
        } else {
            setResultError(new NullPointerException("Both input and output Uri must be specified"));
            finish();
        }

        if (intent.getBooleanExtra("org.devio.takephoto.AspectRatioSet", false)) {
            //宽高比例
            float x = intent.getFloatExtra("org.devio.takephoto.AspectRatioX", 0);
            float y = intent.getFloatExtra("org.devio.takephoto.AspectRatioY", 0);
            // Both values must be positive to fix a ratio, e.g. X=16 and Y=9 give 16/9 ≈ 1.78; a
            // zero or negative value on either side takes the else branch.
            if (x > 0 && y > 0) {
                cropImageView.setTargetAspectRatio(x / y);
            } else { //比例是依图片的比例来
                cropImageView.setTargetAspectRatio(0.0F);
            }
        }

        if (intent.getBooleanExtra("org.devio.takephoto.MaxSizeSet", false)) {
            //最大宽高限制
            int maxX = intent.getIntExtra("org.devio.takephoto.MaxSizeX", 0);
            int maxY = intent.getIntExtra("org.devio.takephoto.MaxSizeY", 0);
            // Both limits must be positive; otherwise neither is applied and only a warning is
            // logged, so the view keeps its own defaults.
            if (maxX > 0 && maxY > 0) {
                cropImageView.setMaxResultImageSizeX(maxX);
                cropImageView.setMaxResultImageSizeY(maxY);
            } else {
                Log.w(TAG, "EXTRA_MAX_SIZE_X and EXTRA_MAX_SIZE_Y must be greater than 0");
            }
        }
    }

    private void initViews() {
        cropView = findViewById(R.id.ip_image_crop);
        cancelButton = findViewById(R.id.tv_image_crop_cancel);
        finishButton = findViewById(R.id.tv_image_crop_finish);

        cancelButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        // The gesture image view and the overlay are both taken from the UCropView container, so
        // the later settings act on its children.
        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();

        //添加旋转和缩放
        cropImageView.setScaleEnabled(true);
        cropImageView.setRotateEnabled(true);

        int color = Color.parseColor("#AA000000");
        overlayView.setDimmedColor(color);
        // Draws a rectangular dim layer and the crop frame, with no grid lines inside the frame.
        overlayView.setOvalDimmedLayer(false);
        overlayView.setShowCropFrame(true);
        overlayView.setShowCropGrid(false);
    }

    private void setListeners() {
        cropImageView.setTransformImageListener(mImageListener);
    }


    private void cropAndSave() {
        OutputStream outputStream = null;
        try {
            // The crop is taken from the image's current scale, rotation and position in the crop
            // view.
            Bitmap bitmap = cropImageView.cropImage();
            if (bitmap == null) {
                setResultError(new NullPointerException("CropImageView.cropImage() returned null."));
            } else {
                outputStream = getContentResolver().openOutputStream(outputUri);
                // JPEG quality 85 out of 100; compress reports false rather than throwing when the
                // bytes could not be written.
                boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                // The bitmap is recycled before the written flag is checked, so it is freed on the
                // failure path as well.
                bitmap.recycle(); //防止bitmap内存泄漏
                if (!written) throw new IOException("The cropped image could not be written to " + outputUri);
                // The success result is only set after the write succeeded; any exception above
                // replaces it with an error result.
                setResultOk(outputUri, cropImageView.getTargetAspectRatio());
                finish();
            }
        } catch (Exception e) {
            setResultError(e);
            finish();
        } finally {
            // Runs on every path; outputStream is still null when cropImage returned null or when
            // opening the stream threw.
            BitmapLoadUtils.close(outputStream); //流关闭
        }
    }

    private void setResultOk(Uri outputUri, float targetAspectRatio) {
        setResult(Activity.RESULT_OK, new Intent()
                .putExtra("org.devio.takephoto.OutputUri", outputUri)
                .putExtra("org.devio.takephoto.CropAspectRatio", targetAspectRatio));
    }

    private void setResultError(Throwable throwable) {
        // The throwable travels as a Serializable extra under the Error key, together with a
        // custom result code of 96.
        setResult(96, new Intent().putExtra("org.devio.takephoto.Error", throwable));
    }

    private TransformImageView.TransformImageListener mImageListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onLoadComplete() {
            // 使用传递到覆盖视图的裁剪矩形更新初始图像位置，该视图将设置在裁剪图像视图的顶部
            Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ucrop_fade_in);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The view is made visible at the start of the fade so that the animation can
                    // be seen. The image is then fitted to cover the crop frame.
                    cropView.setVisibility(View.VISIBLE);
                    cropImageView.setImageToWrapCropBounds();
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            cropView.startAnimation(fadeIn); //开启选框动画显示
        }

        @Override
        public void onLoadFailure(Exception e) {
            // An image that fails to load ends the activity with an error result, the same path
            // that cropAndSave uses.
            setResultError(e);
            finish();
        }

        @Override
        public void onScale(float currentScale) {
        }

        @Override
        public void onRotate(float currentAngle) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_image_crop_cancel:
                // Cancel returns RESULT_CANCELED with no data intent, so the caller gets no output
                // URI.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_image_crop_finish:
                //开始裁剪
                cropAndSave();
                break;
        }
    }
}
