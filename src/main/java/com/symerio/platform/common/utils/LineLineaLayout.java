/*
 * A ViewGroup that places children left to right, wraps them into a new row when the next would
 * pass its width, then sizes its own height to the rows.
 */
package com.symerio.platform.common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LineLineaLayout extends ViewGroup {
    private static final String TAG = "MyViewGroup";
    private static final int VIEW_MARGIN = 2;
    private Context context;

    public LineLineaLayout(Context context) {
        super(context);
        this.context=context;
    }

    public LineLineaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // measure(0, 0) passes UNSPECIFIED specs, so each child takes its own preferred size.
            child.measure(0, 0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // Children are laid out in this view's own coordinates, from 0 to its width r - l.
        int mLeft = 0;
        int mTop = 0;
        int row = 0;
        int i = 0;
        while(i < childCount){
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // mLeft is the current child's right edge, and each child starts VIEW_MARGIN pixels
            // after the previous one. With width 300 and children 100 wide, the right edges are
            // 102 and 204; 306 exceeds 300, so the third child starts row 1 at 102.
            mLeft += childWidth + VIEW_MARGIN;
            // Row bottoms use the current child's height, so rows line up only when children share
            // one height. With height 40 and dip2px(5) at 15, row 0 ends at 57 and row 1 at 99.
            mTop = row * (childHeight + VIEW_MARGIN) + VIEW_MARGIN+childHeight+ ScreenUtil.dip2px(5);
            //换行
            if(mLeft > r - l){
                row++;
                mTop = row * (childHeight + VIEW_MARGIN) + VIEW_MARGIN+childHeight+ ScreenUtil.dip2px(5);
                mLeft = childWidth + VIEW_MARGIN;
            }
            child.layout(mLeft - childWidth, mTop - childHeight, mLeft, mTop);
            i++;
        }
        LayoutParams params = getLayoutParams();
        // Height becomes the last row's bottom plus 10dp. A changed height asks for a new layout,
        // so the rows below are not cut off.
        int height = mTop+ ScreenUtil.dip2px(10);
        if (params.height != height) {
            params.height = height;
            setLayoutParams(params);
        }

    }
}
