/*
 * Reserves a gap after RecyclerView items in getItemOffsets and paints into it in onDraw, with
 * mode choosing the layout. MODE_VERTICAL puts the gap below items, MODE_HORIZONTAL to their
 * right, and MODE_GRID both right and below. Both steps use dividerHeight, and in the list modes
 * both compare adapter positions with startPosition, so lines fall in the gaps reserved for them.
 * The line comes from a drawable, the theme's listDivider or a resource, and from the Paint set by
 * the colour constructor. List modes draw whichever is set; grid mode uses only the Paint.
 */
package com.fenmelix.meipo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 绘制分割线 ItemDecoration ListView 的DividerHeight对应GridView和StaggeredGridView也有间隔
 */
public class OrientedDividerDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{
        android.R.attr.listDivider
    };

    // 绘制方式，横向，纵向， Grid
    public static final int MODE_VERTICAL = 0;
    public static final int MODE_HORIZONTAL = 1;
    public static final int MODE_GRID = 2;

    private Drawable divider;
    private Paint paint;

    private int mode;

    /**
     * Thickness in pixels of both the reserved gap and the drawn line.
     */
    private int dividerHeight = 2;

    private int leftOffset = 0;
    private int topOffset = 0;
    private int rightOffset = 0;
    private int bottomOffset = 0;

    // 从哪个item开始画
    private int startPosition = 0;

    /**
     * When false, the last attached child gets no horizontal line in MODE_VERTICAL.
     */
    boolean drawLast = true;

    // System's divider
    public OrientedDividerDecoration(Context context, int mode) {
        this.mode = mode;

        // 使用系统的 listDivider
        final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        divider = typedArray.getDrawable(0);

        typedArray.recycle();
    }

    // Custom divider
    public OrientedDividerDecoration(Context context, int orientation, int drawableId) {
        // The chained call loads the theme's listDivider, which this drawable then replaces;
        // dividerHeight takes the drawable's intrinsic height, which is -1 for drawables without
        // one.
        this(context, orientation);

        this.mode = orientation;

        divider = ContextCompat.getDrawable(context, drawableId);
        dividerHeight = divider.getIntrinsicHeight();
    }

    // Custom color
    public OrientedDividerDecoration(Context context, int orientation, int lineHeight, int color) {
        // The theme divider stays set, so list modes draw it and then the colour rectangle over it
        // in the same bounds; only the Paint enables grid lines.
        this(context, orientation);

        this.mode = orientation;
        dividerHeight = lineHeight;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setOffsets(int left, int top, int right, int bottom) {
        leftOffset = left;
        topOffset = top;
        rightOffset = right;
        bottomOffset = bottom;
    }

    /**
     * 留出分割线所需要的空间
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Grid worked case with 3 spans and 7 items: position 4 gets right and bottom gaps, and 2
        // ends a row so it gets a bottom gap only. Position 6 is alone in the last row and gets a
        // right gap only. A last-row item that ends its row gets nothing.
        if (mode == MODE_GRID) {
            // Needs a GridLayoutManager and an attached adapter; other layout managers fail the
            // cast.
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();

            int itemCount = parent.getAdapter().getItemCount();

            if (isInLastRow(parent.getChildLayoutPosition(view),
                    itemCount, spanCount) && isLastInRow(parent.getChildLayoutPosition(view), spanCount)) {
                outRect.set(0, 0, 0, 0);
            } else if (isInLastRow(parent.getChildLayoutPosition(view),
                    itemCount, spanCount)) {
                outRect.set(0, 0, dividerHeight, 0);
            } else if (!isLastInRow(parent.getChildLayoutPosition(view), spanCount)) {
                outRect.set(0, 0, dividerHeight, dividerHeight);
            } else {
                outRect.set(0, 0, 0, dividerHeight);
            }
        } else {
            // 非网格模式
            int currentItemPosition = parent.getChildLayoutPosition(view);
            // MODE_HORIZONTAL reserves space right of the item, where its line is drawn; the other
            // modes below it.
            if (currentItemPosition >= startPosition) {
                if (mode == MODE_HORIZONTAL) {
                    outRect.set(0, 0, dividerHeight, 0);
                } else {
                    outRect.set(0, 0, 0, dividerHeight);
                }
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    /**
     * 绘制间隔样式
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // The mode names the list orientation, so a horizontal list gets vertical lines between
        // items and a vertical list gets horizontal ones. Modes other than these three draw
        // nothing, though getItemOffsets still reserves space below.
        if (mode == MODE_HORIZONTAL) {
            drawVerticalDividers(c, parent);
        } else if (mode == MODE_VERTICAL) {
            drawHorizontalDividers(c, parent);
        } else if (mode == MODE_GRID) {
            drawGridDividers(c, parent);
        }
    }

    public void setStartPosition(int position) {
        startPosition = position;
    }

    public void setDrawLast(boolean value) {
        drawLast = value;
    }

    /**
     * 绘制横向 item 分割线
     */
    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        // Lines span the parent's width inside its padding and start just under the child's bottom
        // margin, filling the dividerHeight gap reserved below it.
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = drawLast ? parent.getChildCount() : parent.getChildCount() - 1;

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // startPosition is an adapter position; children before it get no line.
            if (parent.getChildLayoutPosition(child) < startPosition) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (paint != null) {
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    /**
     * 绘制纵向 item 分割线
     */
    private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        // Lines span the parent's height inside its padding and start just right of the child's
        // right margin, filling the gap reserved there in MODE_HORIZONTAL.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();

        // startPosition is an adapter position; children before it get no line.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (parent.getChildLayoutPosition(child) < startPosition) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (paint != null) {
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    private void drawGridDividers(Canvas c, RecyclerView parent) {
        int itemCount = parent.getChildCount();

        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();

        int totalCount = parent.getAdapter().getItemCount();

        // Grid lines are drawn only with the Paint from the colour constructor; a drawable alone
        // leaves the gaps empty.
        if (paint != null) {
            for (int i = 0; i < itemCount; i++) {
                final View child = parent.getChildAt(i);
                // Rows and columns go by the child's adapter position, not its index among the
                // attached children.
                int position = parent.getChildLayoutPosition(child);

                int rightLine = child.getRight() + dividerHeight / 2;
                int bottomLine = child.getBottom() + dividerHeight / 2;
                if(!isInLastRow(position, totalCount, spanCount)) { // 非最后一行，绘制水平方向间隔线
                    c.drawLine(child.getLeft(), bottomLine, child.getRight() + dividerHeight, bottomLine, paint);
                }

                // Last-column items draw no vertical line. In the last row the vertical line stops
                // at the child's bottom, since no gap lies below; elsewhere it reaches bottomLine
                // to meet the horizontal line.
                if(isInLastRow(position, totalCount, spanCount) && isLastInRow(position, spanCount)) { // 最后一行，最后一列
                    continue;
                } else if (isInLastRow(position, totalCount, spanCount) && !isLastInRow(position, spanCount)) { // 最后一行，非最后一列，绘制竖直方向间隔线到底部
                    c.drawLine(rightLine, child.getTop(), rightLine, child.getBottom(), paint);
                } else if (!isLastInRow(position, spanCount)) { //  非最后一列，绘制竖直方向间隔线
                    c.drawLine(rightLine, child.getTop(), rightLine, bottomLine, paint);
                }
            }
        }
    }

    /**
     * Whether is in last row
     */
    private boolean isInLastRow(int itemPosition, int totalCount, int spanCount) {
        // Integer division maps positions to rows: 7 items over 3 spans give lastRow 2, which
        // holds position 6 alone.
        int lastRow = (totalCount - 1) / spanCount;

        return itemPosition / spanCount == lastRow ;
    }
    /**
     * Whether is in last column
     */
    private boolean isLastInRow(int itemPosition, int spanCount) {
        // With 3 spans, positions 2, 5 and 8 end their rows.
        return (itemPosition + 1) % spanCount == 0;
    }
}
