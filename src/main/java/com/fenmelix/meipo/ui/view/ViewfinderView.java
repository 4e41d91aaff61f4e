/*
 * Draws a single frame bitmap, taken from a styled drawable attribute, for use as a crop or avatar
 * frame. The constructor copies the drawable's bitmap and records its size. onMeasure and the draw
 * rectangle use that recorded size for the view's lifetime, so a bitmap passed to setBitmap later
 * is stretched into the same box. setBitmap recycles the bitmap it replaces, while clearBitmap and
 * detachBitmap only drop the reference without recycling.
 */
package com.fenmelix.meipo.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.util.SystemUtil;

/**
 * @description:裁剪框 头像框
 */

public class ViewfinderView extends View {
    private Bitmap      bitmap;
    private Rect        frameRect;
    private float       cornerRadius = 13f;
    private float       cornerRadiusSmall = 7f;
    /**
     * Display density, used to turn the dp defaults below into pixels.
     */
    private float       density;
    private int         topOffset;
    private int         leftOffset;
    private int         bitmapWidth;
    private int         frameWidth;
    private float       frameHeight;
    private int         bitmapHeight;
    boolean             drawEnabled;
    private PaintFlagsDrawFilter drawFilter;


    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewfinderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewfinderView, defStyleAttr, 0);
        // Index 0 of the styleable holds the frame image. An absent attribute yields 0, which
        // getDrawable cannot resolve, so it throws.
        int imgResId = typedArray.getResourceId(0, 0);
        density = getResources().getDisplayMetrics().density;
        cornerRadius = cornerRadius * density;
        cornerRadiusSmall = cornerRadiusSmall * density;
        leftOffset = SystemUtil.scaleToPx(15f, density);
        topOffset = SystemUtil.scaleToPx(33f, density);
        Drawable drawable = getResources().getDrawable(imgResId);
        // The attribute at index 0 must name a bitmap drawable; any other drawable type fails this
        // cast.
        // A copy, since setBitmap recycles the held bitmap and the drawable's own is shared
        // through the resource cache.
        bitmap = ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        frameWidth = SystemUtil.getScreenWidth() - SystemUtil.getDimenPixelOffset(R.dimen.margin_20)*2 - SystemUtil.getDimenPixelOffset(R.dimen.margin_10);
        frameHeight = frameWidth/bitmapWidth * bitmapHeight;
        // The destination box is fixed at the original bitmap's size, so any later bitmap is
        // scaled to fit it.
        frameRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
        //绘图过滤器
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's measure specs and sizes the view to the original bitmap's pixels; a
        // 300 by 300 image always measures 300 by 300.
        setMeasuredDimension(bitmapWidth, bitmapHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);//清除锯齿
        // The bitmap is null after clearBitmap or detachBitmap, and the view then draws nothing.
        if (bitmap == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, null, frameRect, paint);
    }

    /**
     * Drops the reference and redraws empty. The old bitmap is not recycled, so whoever holds it
     * must release it.
     */
    public void clearBitmap() {
        bitmap = null;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        // The bitmap being replaced is recycled here, so a caller must not keep using a bitmap it
        // handed to this view once a new one is set.
        if(this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * Reports the size of the bitmap read at construction, not of the one currently set.
     */
    public int getImgWidth(){
        return bitmapWidth;
    }

    public int getImgHeight(){
        return bitmapHeight;
    }
    /**
     * Like clearBitmap but without invalidate, so the last drawn frame stays on screen until the
     * next redraw. The bitmap is not recycled.
     */
    public void detachBitmap(){
        bitmap = null;
    }

}
