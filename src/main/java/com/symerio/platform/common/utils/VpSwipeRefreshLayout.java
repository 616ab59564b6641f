/*
 * A SwipeRefreshLayout that stops intercepting a gesture once it turns out to be mainly
 * horizontal, letting a child pager scroll sideways instead of starting a refresh. Once a gesture
 * is classed as horizontal, mIsVpDragger stays set until up or cancel, so later moves are passed
 * on without measuring again.
 */
package com.symerio.platform.common.utils;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 手势滑动下拉刷新控件，与viewpager处理滑动冲突
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int mTouchSlop;
    private float startX;
    private float startY;
    private boolean mIsVpDragger;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The platform's scaled touch slop in pixels; sideways travel under it never counts as a
        // horizontal drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                startX = event.getX();
                mIsVpDragger = false;//这里释放状态，可以重新记录
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsVpDragger) {
                    return false;
                }
                float endY = event.getY();
                float endX = event.getX();
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);
                //监听viewpager 或者 ListView滚动的时候，该Layout不能拦截事件
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsVpDragger = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsVpDragger = false;//手指抬起，则事件序列完结，该次由vp接管事件的状态也应该终结
                break;
        }

        return super.onInterceptTouchEvent(event);
    }
}
