/*
 * Custom View that paints one bitmap, loaded at construction from the resource named by the first
 * attribute of the ViewfinderView styleable. The view measures itself to that bitmap's pixel size
 * and draws the current bitmap scaled into the same rectangle. setBitmap swaps in a new bitmap and
 * recycles the old one. clearBitmap and detachBitmap drop the reference without recycling, and
 * only clearBitmap forces a redraw.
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
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.util.SystemUtil;

public class IdCardView extends View {
    private Bitmap bitmap;
    private float cornerRadius = 13f;
    private float density;
    private float padding = 7f;
    private int leftMargin;
    private int topMargin;
    private PaintFlagsDrawFilter drawFilter;
    boolean dirty;
    private int bitmapWidth;
    private int bitmapHeight;
    private Rect srcRect;
    private int drawWidth;
    private float drawHeight;

    public IdCardView(Context context) {
        this(context, null, 0);
    }

    public IdCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewfinderView, defStyleAttr, 0);
        // Index 0 of the styleable names the source drawable. With no attribute this is 0, and
        // getDrawable(0) then throws.
        int src = typedArray.getResourceId(0, 0);
        density = getResources().getDisplayMetrics().density;

        // cornerRadius and padding start in dp and are scaled to pixels here: 13 at density 2
        // becomes 26.
        cornerRadius *= density;
        padding *= density;
        leftMargin = SystemUtil.scaleToPx(15, density);
        topMargin = SystemUtil.scaleToPx(33, density);

        // A copy, since setBitmap recycles the held bitmap and the drawable's own is shared
        // through the resource cache.
        bitmap = ((BitmapDrawable) getResources().getDrawable(src)).getBitmap().copy(Bitmap.Config.ARGB_8888, false);

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        int screenWidth = SystemUtil.getScreenWidth();
        int margionWidth = SystemUtil.getDimenPixelOffset(R.dimen.margin_20);
        int bgMargionWidth = SystemUtil.getDimenPixelOffset(R.dimen.margin_10);
        drawWidth = screenWidth - margionWidth * 2 - bgMargionWidth;
        // drawWidth / bitmapWidth is int division, so the ratio is truncated before it is
        // multiplied. With drawWidth 1000 and a 400 by 250 bitmap the ratio is 2, giving
        // drawHeight 500.
        drawHeight = drawWidth / bitmapWidth * bitmapHeight;
        srcRect = new Rect(0, 0, bitmapWidth, bitmapHeight);

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Whatever the parent offers, the measured size is the resource bitmap's own pixel size.
        setMeasuredDimension(bitmapWidth, bitmapHeight);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        // 图片已被清除时不绘制
        if (bitmap == null) {
            return;
        }
        Paint roundPaint = new Paint();
        roundPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        roundPaint.setFilterBitmap(true);

        // A null source rectangle draws the whole bitmap, scaled into srcRect, which acts here as
        // the destination at the view's origin.
        canvas.drawBitmap(bitmap, null, srcRect, roundPaint);
    }

    /**
     * 清除bitmap对象
     */
    public void clearBitmap(){
        // Drops the reference without recycling, so the caller keeps ownership, then redraws
        // empty.
        bitmap = null;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        // The view owns the bitmap it holds: the previous one is recycled here, so a caller must
        // not use a bitmap after replacing it. The new bitmap is stored as given.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = bitmap;
        invalidate();
    }

    public int getImgWidth(){
        // Reports the resource bitmap's size from construction; setBitmap does not change it.
        return bitmapWidth;
    }

    public int getImgHeight(){
        return bitmapHeight;
    }

    public void detachBitmap(){
        // Like clearBitmap but without invalidating, so the last drawn frame stays on screen until
        // something else triggers a redraw.
        bitmap = null;
    }
}
