/*
 * Reserves gaps around RecyclerView items through getItemOffsets. In GRID_MODE each item's insets
 * come from dividerHeight and the offsets given to setOffsets, depending on whether the item
 * starts a row and whether it lies in the last row. Any other mode gives items at or after
 * startPosition dividerHeight of space below. The constructor picks dividerHeight: 2 by default,
 * the drawable's intrinsic height, or the given line height.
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

import com.fenmelix.meipo.util.SystemUtil;

/**
 * 绘制分割线 ItemDecoration ListView 的DividerHeight对应GridView和StaggeredGridView也有间隔
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{
        android.R.attr.listDivider
    };

    // 网格模式
    public static final int GRID_MODE = 2;

    private Drawable divider;
    private Paint paint;

    private int mode;

    /**
     * Space in pixels reserved below list items and on the left of row-starting grid items.
     */
    private int dividerHeight = 2;

    /**
     * These insets are used only in grid mode and are set through setOffsets.
     */
    private int leftOffset = 0;
    private int topOffset = 0;
    private int rightOffset = 0;
    private int bottomOffset = 0;

    // 从哪个item开始画
    private int startPosition = 0;

    boolean drawLast = true;

    // System's divider
    public DividerDecoration(Context context, int mode) {
        this.mode = mode;

        // 使用系统的 listDivider
        final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        divider = typedArray.getDrawable(0);

        typedArray.recycle();
    }

    // Custom divider
    public DividerDecoration(Context context, int mode, int drawableId) {
        // The chained call loads the theme's listDivider first; it is then replaced, and
        // dividerHeight becomes the drawable's intrinsic height, which Drawable reports as -1 when
        // it has none.
        this(context, mode);

        this.mode = mode;

        divider = ContextCompat.getDrawable(context, drawableId);
        dividerHeight = divider.getIntrinsicHeight();
    }

    // Custom color
    public DividerDecoration(Context context, int mode, int lineHeight, int color) {
        // The theme divider stays loaded; the Paint is added, and lineHeight sets the reserved
        // space.
        this(context, mode);

        this.mode = mode;
        dividerHeight = lineHeight;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Each non-zero argument goes through SystemUtil.getDimenPixelOffset and the result is stored;
     * a zero leaves that offset as it was, which is 0 unless set before.
     */
    public void setOffsets(int left, int top, int right, int bottom) {
        if(left != 0)
            leftOffset = SystemUtil.getDimenPixelOffset(left);
        if(top != 0)
            topOffset = SystemUtil.getDimenPixelOffset(top);
        if(right != 0)
            rightOffset = SystemUtil.getDimenPixelOffset(right);
        if(bottom != 0)
            bottomOffset = SystemUtil.getDimenPixelOffset(bottom);
    }

    /**
     * 留出分割线所需要的空间
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Grid mode casts the layout manager to GridLayoutManager and reads the adapter's item
        // count, so it needs both in place.
        if (mode == GRID_MODE) {
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();

            int itemCount = parent.getAdapter().getItemCount();
            int childLayoutPotision = parent.getChildLayoutPosition(view);

            // Worked case with 3 spans and 7 items: position 0 keeps the zero rect from super.
            // Position 3 opens a row that is not last, so it gets dividerHeight left, topOffset
            // top and rightOffset right. Position 6 opens the last row and also gets bottomOffset.
            // Position 4 gets only leftOffset and topOffset.
            if(childLayoutPotision == 0) {
                // 第一个元素不留间隔
            } else if (childLayoutPotision % spanCount == 0) { //每行第一个元素
                if (isInLastRow(parent.getChildLayoutPosition(view),
                        itemCount, spanCount)) {
                    outRect.set(dividerHeight, topOffset, rightOffset, bottomOffset);
                } else {
                    outRect.set(dividerHeight, topOffset, rightOffset, 0);
                }
            } else{//每行除第一个元素外的元素
                if (isInLastRow(parent.getChildLayoutPosition(view),
                        itemCount, spanCount)) {
                    outRect.set(leftOffset, topOffset, 0, bottomOffset);
                } else {
                    outRect.set(leftOffset, topOffset, 0, 0);
                }
            }
        } else {
            // 非网格模式
            int currentItemPosition = parent.getChildLayoutPosition(view);
            // Items before startPosition get no space; every later item gets dividerHeight below
            // it, the last one included.
            if (currentItemPosition >= startPosition) {
                outRect.set(0, 0, 0, dividerHeight);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    /**
     * 只留间隔，不绘制分割线
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    /**
     * Compared with adapter positions in the list branch of getItemOffsets.
     */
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
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = drawLast ? parent.getChildCount() : parent.getChildCount() - 1;

        for (int i = startPosition; i < childCount; i++) {
            final View child = parent.getChildAt(i);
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
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();

        for (int i = startPosition; i < childCount; i++) {
            final View child = parent.getChildAt(i);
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

        if (paint != null) {
            for (int i = 0; i < itemCount; i++) {
                final View child = parent.getChildAt(i);

                int rightLine = child.getRight() + dividerHeight / 2;
                int bottomLine = child.getBottom() + bottomOffset / 2;
                if(!isInLastRow(i, totalCount, spanCount)) { // 非最后一行，绘制水平方向间隔线
                    c.drawLine(child.getLeft(), bottomLine, child.getRight() + bottomOffset, bottomLine, paint);
                }

                if(isInLastRow(i, totalCount, spanCount) && isLastInRow(i, spanCount)) { // 最后一行，最后一列
                    continue;
                } else if (isInLastRow(i, totalCount, spanCount) && !isLastInRow(i, spanCount)) { // 最后一行，非最后一列，绘制竖直方向间隔线到底部
                    c.drawLine(rightLine, child.getTop(), rightLine, child.getBottom(), paint);
                } else if (!isLastInRow(i, spanCount)) { //  非最后一列，绘制竖直方向间隔线
                    c.drawLine(rightLine, child.getTop(), rightLine, bottomLine, paint);
                }
            }
        }
    }

    /**
     * Whether is in last row
     */
    private boolean isInLastRow(int itemPosition, int totalCount, int spanCount) {
        // Integer division maps positions to rows: 7 items over 3 spans give lastRow (7-1)/3 = 2,
        // which holds only position 6. With 0 items, (-1)/3 truncates to 0.
        int lastRow = (totalCount - 1) / spanCount;

        return itemPosition / spanCount == lastRow ;
    }
    /**
     * Whether is in last column
     */
    private boolean isLastInRow(int itemPosition, int spanCount) {
        // With 3 spans, positions 2, 5 and 8 are last in their row.
        return (itemPosition + 1) % spanCount == 0;
    }
}
