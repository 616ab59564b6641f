/*
 * A ScrollView that declines some touch moves so nested scrolling children or a horizontal pager
 * can take them. It calls OnDownListener when the user drags upward by more than 200 pixels while
 * the content is already scrolled to its end. isBottom records whether the end is visible, and
 * getIsDown refreshes it after every layout pass, on each touch down and on lift.
 * dispatchTouchEvent runs before onTouchEvent for each event, and both store the down position in
 * mLastY, so moves are measured from where the finger first landed.
 */
package com.symerio.platform.common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.symerio.platform.interfaces.OnDownListener;

/**
 * 自定义ScrollView，处理嵌套滑动冲突，滑到底部后继续上拉时回调 OnDownListener
 */

public class VisScrollView extends ScrollView {
    /**
     * Y of the last ACTION_DOWN, shared by both touch handlers; it is not updated on moves.
     */
    private int mLastY = 0;

    public VisScrollView(Context context) {
        super(context);
        initListener();
    }

    public VisScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    /**
     * Called from both constructors, so isBottom is recomputed whenever layout changes the child's
     * height.
     */
    public void initListener() {
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getIsDown();
            }
        });
    }

    /**
     * 解决 ScrollView 与 ViewPager 的嵌套滑动冲突问题
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        View view = (View) getChildAt(0);

        // 解决ScrollView嵌套ListView滑动事件冲突
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // mLastY - y > 0 means the finger has moved up since touch down. Once the child's
                // bottom edge is within view, the event is left unconsumed. For example, a child
                // 1000 high in a 600 view at scrollY 400 gives 1000 <= 1000, so the move is
                // refused.
                if (mLastY - y > 0 && view != null) {
                    if (view.getMeasuredHeight() <= getScrollY() + getHeight()) {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }

        // 解决普通ScrollView嵌套viewpager滑动事件冲突
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                xLast = event.getX();
                yLast = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = event.getX();
                final float curY = event.getY();
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                // Distances accumulate over the whole gesture, and a move stays with this view
                // only when vertical travel exceeds horizontal travel by more than 5 pixels. For
                // example, 10 across and 12 down gives 15 > 12, so the move is returned as
                // unhandled.
                if (xDistance + 5 > yDistance) {
                    return false;
                }
                break;
        }

        return super.onTouchEvent(event);
    }


    private boolean isBottom = false;
    private boolean isScrolledToBottom = false;
    private OnDownListener onDownListener;

    public OnDownListener getOnDownListener() {
        return onDownListener;
    }

    public void setOnDownListener(OnDownListener onDownListener) {
        this.onDownListener = onDownListener;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                getIsDown();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging downward while at the end clears the flag, so that gesture cannot fire
                // the callback.
                if (isBottom && (y - mLastY > 0)) {
                    isBottom = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                int scrollY = getScrollY();
                int height = getHeight();
                int scrollViewMeasuredHeight = getChildAt(0).getMeasuredHeight();
                // Re-checks the end only if the flag is still set, since the content may have
                // moved during the gesture.
                if (isBottom)
                    getIsDown();
                // Fires only when the view is still at the end and the finger lifted more than 200
                // pixels above where it landed, for example down at 900 and up at 650.
                if (isBottom && scrollY + height >= scrollViewMeasuredHeight && ((mLastY - ev.getY()) > 200)) {
                    if (onDownListener != null) {
                        onDownListener.onDown();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void getIsDown() {
        int scrollY = getScrollY();
        int height = getHeight();
        // Needs a child at index 0. The end counts as reached when scroll offset plus view height
        // covers the child's measured height.
        int scrollViewMeasuredHeight = getChildAt(0).getMeasuredHeight();
        if (scrollY + height >= scrollViewMeasuredHeight) {
            isBottom = true;
        } else {
            isBottom = false;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    /**
     * Gesture accumulators for the pager check, reset on every down.
     */
    private float xDistance, yDistance, xLast, yLast;
}
