/*
 * A RecyclerView item decoration that leaves a gap of dividerWidth to the right of each item and
 * dividerHeight below it, and paints those gaps with one drawable. getItemOffsets reserves the
 * space; onDraw then fills it, drawing horizontal strips first and vertical strips second. Both
 * steps share isRightEdge and isBottomEdge, which decide per layout manager (grid, linear or
 * staggered) which items sit in the last column or row and so get no gap there. leadingCount and
 * trailingCount shift the position math so items at the head or tail are skipped. Instances are
 * made through DividerBuilder.
 */
package com.symerio.platform.common.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class Divider extends RecyclerView.ItemDecoration {
    private final int defaultWidth = 10;
    private final int defaultHeight = 20;

    /**
     * Pixel sizes of the gap right of an item and below it; the builder setters replace them.
     */
    private int dividerWidth = 10;
    private int dividerHeight = 20;

    /** 开始的头部个数 */
    private int leadingCount = 0;
    /** 结束的空白个数  */
    private int trailingCount = 0;

    /**
     * Its bounds are reset before every strip is drawn, so one drawable serves all strips.
     */
    private Drawable divider;

    Divider() {
        divider = new ColorDrawable(Color.GRAY);  //默认灰色
    }

    /**
     *
     * @param outRect    //每一个item的padding
     * @param view       //每一个itemView
     * @param parent
     * @param state
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // super leaves outRect at zero, so items skipped by the next check get no gap.
        super.getItemOffsets(outRect, view, parent, state);

        //获取GridLayoutManager的列数
        int spanCount = getSpanCount(parent);

        //判断是否是最后一行或最后一列
        boolean isRight = false, isBottom = false;

        if (isHeaderOrFooter(parent, view))
            return;

        int childAdapterPosition = parent.getChildAdapterPosition(view);

        int itemCount = parent.getAdapter().getItemCount();

        // Example with a vertical grid of 3 spans and 7 items: position 5 is a right edge, so it
        // gets right 0 and bottom 20. Position 6 is the only bottom edge, so it gets right 10 and
        // bottom 0.
        int right = dividerWidth, bottom = dividerHeight;

        isBottom = isBottomEdge(view, parent, childAdapterPosition, spanCount, itemCount);

        isRight = isRightEdge(view, parent, childAdapterPosition, spanCount, itemCount);

        if (isRight) {
            right = 0;
        }

        if (isBottom) {
            bottom = 0;
        }

        outRect.set(0, 0, right, bottom);

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Horizontal strips are drawn before vertical ones, and the vertical ones extend down into
        // the corner where the two meet.
        if (parent.getAdapter() == null)
            return;
        drawHorizontal(c, parent, dividerWidth, dividerHeight);
        drawVertical(c, parent, dividerWidth, dividerHeight);
    }

    /**
     * 是否是最右边
     */
    private boolean isRightEdge(View child, RecyclerView parent, int pos, int spanCount,
                                int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager is a subclass of LinearLayoutManager, so the grid test must come
        // before the linear one.
        if (layoutManager instanceof GridLayoutManager) {
            pos -= getLeadingCount();
            childCount -= (getLeadingCount() + getTrailingCount());
            if (((GridLayoutManager) layoutManager).getOrientation() == GridLayoutManager.VERTICAL) {
                // 如果是最后一列,则不需要绘制右边
                return (pos + 1) % spanCount == 0;
            } else {//横向
                // Rounds the item count up to a whole number of columns. For 7 items in 3 spans it
                // becomes 9, so positions 6 to 8 form the last column.
                childCount = childCount % spanCount == 0 ? childCount : childCount
                        + (spanCount - childCount % spanCount); // 调整总数
                if (pos >= childCount - spanCount) // 如果是最后一行，则不需要绘制右边
                    return true;
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            // In a vertical list every item counts as a right edge, so no right gap is ever left.
            // In a horizontal list only the last item before the trailing ones counts as a right
            // edge.
            if (((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL || pos == childCount - getTrailingCount() - 1)
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // The span index comes from the staggered manager's own layout params. In horizontal
            // staggered layouts this method returns false for every item.
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams();
            if (((StaggeredGridLayoutManager) layoutManager).getOrientation() == StaggeredGridLayoutManager.VERTICAL) {// 纵向
                if ((params.getSpanIndex() + 1) % spanCount == 0) // 如果是最后一列，则不需要绘制右边
                    return true;
            }
        }
        return false;
    }

    /**
     * 是否是最底边
     */
    private boolean isBottomEdge(View child, RecyclerView parent, int pos, int spanCount,
                                 int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        //GridLayoutManager: 可以通过 setSpanCount(int spanCount) 设置列的数量，既可以横向也可以纵向排列
        if (layoutManager instanceof GridLayoutManager) {
            pos -= getLeadingCount();//更新位置
            childCount -= (getLeadingCount() + getTrailingCount());//更新子孩子个数
            // With 7 items in 3 spans the remainder is 1, so only position 6 is in the last row.
            // With 6 items, positions 3 to 5 are.
            if (((GridLayoutManager) layoutManager).getOrientation() == GridLayoutManager.VERTICAL) {
                if (childCount % spanCount == 0) {
                    // 如果是最后一行，则不需要绘制底部
                    if (pos >= childCount - spanCount)
                        return true;
                } else {
                    if (pos >= childCount - childCount % spanCount) {
                        // 最后一行不满时，余数个条目属于最后一行
                        return true;
                    }
                }
            } else {// 横向
                // 如果是最后一列，则不需要绘制底部
                return (pos + 1) % spanCount == 0;
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            // In a horizontal list every item counts as a bottom edge. In a vertical list only the
            // last item before the trailing ones does.
            if (((LinearLayoutManager) layoutManager).getOrientation() != LinearLayoutManager.VERTICAL || pos == childCount - getTrailingCount() - 1)
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams();
            if (((StaggeredGridLayoutManager) layoutManager).getOrientation() != StaggeredGridLayoutManager.VERTICAL) {// 横向
                if ((params.getSpanIndex() + 1) % spanCount == 0) // 如果是最后一行，则不需要绘制底部
                    return true;
            }
        }
        return false;
    }

    //绘制每一个item的水平分割线，交错格局也是
    private void drawHorizontal(Canvas c, RecyclerView parent, int dividerWidth,
                                int dividerHeight) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        boolean hasHorizontalStagger = layoutManager instanceof StaggeredGridLayoutManager &&
                ((StaggeredGridLayoutManager) layoutManager).getOrientation() == StaggeredGridLayoutManager.HORIZONTAL;
        c.save();
        int spanCount = getSpanCount(parent);
        int childCount = parent.getChildCount();
        int itemCount = parent.getAdapter().getItemCount();
        View child;
        int left;
        int right;
        int top;
        int bottom;

        // When the list clips to its padding, strips are clipped to the same area. save and
        // restore keep this clip from leaking into later drawing.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        }
        for (int i = 0; i < childCount; ++i) {
            child = parent.getChildAt(i);
            // This is the adapter position, checked against the full adapter item count rather
            // than the number of attached children.
            int pos = parent.getChildAdapterPosition(child);
            //不是头布局和footView
            if (!isHeaderOrFooter(parent, child)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                //条目要分割的线条如果是最后一行则不需要绘制
                if (!isBottomEdge(child, parent, pos, spanCount, itemCount)) {
                    // 最后一列
                    boolean isRightEdge = isRightEdge(child, parent, pos, spanCount, itemCount);
                    // 不是最后一列时，向右延伸一个间距
                    final int dr = isRightEdge ? 0 : dividerWidth;

                    left = child.getLeft() - params.leftMargin;
                    // dr stretches the strip across the vertical gap to its right, so the corner
                    // under that gap is painted.
                    right = child.getRight() + params.rightMargin + dr;
                    top = child.getBottom() + params.bottomMargin;
                    bottom = top + dividerHeight;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
                //交错格局并且条目不是第一个的条件下
                if (hasHorizontalStagger && isNotFirstSpan(child, spanCount)) {
                    left = child.getLeft() - params.leftMargin;
                    top = child.getTop() - params.topMargin - dividerHeight;
                    right = child.getRight() + params.rightMargin + dividerWidth;
                    bottom = top + dividerHeight;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        }
        c.restore();
    }

    private void drawVertical(Canvas c, RecyclerView parent, int dividerWidth, int dividerHeight) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        //是不是纵向瀑布流
        boolean hasVerticalStagger = layoutManager instanceof StaggeredGridLayoutManager &&
                ((StaggeredGridLayoutManager) layoutManager)
                        .getOrientation() == StaggeredGridLayoutManager.VERTICAL;
        c.save();
        int left;
        int right;
        int top;
        int bottom;
        View child;
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        }

        int spanCount = getSpanCount(parent);//网格布局列数

        int childCount = parent.getChildCount();//获取有几个itemview,已创建的

        int itemCount = parent.getAdapter().getItemCount();//获取总共有几个item

        for (int i = 0; i < childCount; ++i) {
            child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (!isHeaderOrFooter(parent, child)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                //如果是最右边，则不绘制右侧分隔线
                if (!isRightEdge(child, parent, pos, spanCount, itemCount)) {
                    // 遇到最底边后，之后的分隔线不再向下延伸
                    if (isBottomEdge(child, parent, pos, spanCount, itemCount)) {
                        // dividerHeight here is the parameter, not the field. Zeroing it drops the
                        // downward extension for this child and for every later child in this
                        // loop.
                        dividerHeight = 0;
                    }
                    left = child.getRight() + params.rightMargin;
                    top = child.getTop() - params.topMargin;
                    right = left + dividerWidth;
                    // The strip runs down by dividerHeight to cover the corner below the item's
                    // right gap.
                    bottom = child.getBottom() + params.bottomMargin + dividerHeight;
                    //绘制当前itemView单元格的分隔线
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
                if (hasVerticalStagger && isNotFirstSpan(child, spanCount)) {
                    // For vertical staggered layouts, items outside the first span also get a
                    // strip in the gap to their left.
                    left = child.getLeft() - params.leftMargin - dividerWidth;
                    top = child.getTop() - params.topMargin;
                    right = left + dividerWidth;
                    bottom = child.getBottom() + params.bottomMargin + dividerHeight;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        }
        c.restore();
    }

    /**
     * Called only when the manager is staggered, so the cast to its layout params holds.
     */
    private boolean isNotFirstSpan(View child, int spanCount) {
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams();
        return !(params.getSpanIndex() == 0);
    }

    /** 是否是头布局,或者footerView */
    private boolean isHeaderOrFooter(RecyclerView parent, View view) {
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        // With both counts at 0, only a view whose adapter position is -1 (no position) is
        // skipped.
        if (childAdapterPosition < getLeadingCount() || childAdapterPosition >= itemCount - getTrailingCount()) {
            return true; // 省略头尾的 View
        }
        return false;
    }

    private int getSpanCount(RecyclerView parent) { // 列数
        // Stays -1 when the manager is none of the three kinds handled.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof LinearLayoutManager) {//线性布局
            spanCount = 1;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /** 设置水平方向的宽度 */
    public void setDividerWidth(int width) {
        this.dividerWidth = width;
    }

    /** 设置垂直方向的高度 */
    public void setDividerHeight(int height) {
        this.dividerHeight = height;
    }

    //设置颜色
    public void setDividerColor(int color) {
        // The new drawable is used from the next draw on.
        divider = new ColorDrawable(color);
    }

    public static DividerBuilder newBuilder() {
        return new DividerBuilder();
    }

    public static class DividerBuilder {
        /**
         * The builder wraps a single Divider; build returns that same object, so setters called
         * after build still change it.
         */
        private final Divider divider = new Divider();

        DividerBuilder() {
        }

        public DividerBuilder setDividerWidth(int width) {
            this.divider.setDividerWidth(width);
            return this;
        }

        public DividerBuilder setDividerHeight(int height) {
            this.divider.setDividerHeight(height);
            return this;
        }

        public DividerBuilder setDividerColor(int color) {
            this.divider.setDividerColor(color);
            return this;
        }


        public Divider build() {
            return this.divider;
        }

    }

    /**
     * Both counts start at 0; every position and count adjustment above subtracts them.
     */
    private int getLeadingCount() {
        return leadingCount;
    }

    private int getTrailingCount() {
        return trailingCount;
    }


}
