/*
 * A LinearLayout that watches touches going through it without consuming them. It calls the
 * listener's onNegative when a release lands more than 200 pixels below the press, while the
 * layout is unscrolled and pulling is enabled. pullEnabled follows the static
 * WebViewByOnError.atBottom flag.
 */
package com.symerio.platform.common.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.symerio.platform.callback.ActionListener;
import com.symerio.platform.widgets.WebViewByOnError;

/**
 * 自定义下拉布局
 * 默认不拦截事件，只传递事件
 * 自定义down事件的监听
 */
public class DropdownLayout extends LinearLayout {
    private int touchStartY = 0;
    private boolean atBottom = false;
    public boolean pullEnabled = true;
    private ActionListener downListener;

    public DropdownLayout(Context context) {
        super(context);
    }

    public DropdownLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        int y = (int) ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = y;
                // On press, the flag can only turn pulling on; a false flag leaves pullEnabled as
                // it was.
                if (WebViewByOnError.atBottom) {
                    pullEnabled = WebViewByOnError.atBottom;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // The 200 is in pixels, measured from the press point in this view's coordinates.
                if (getScrollY() == 0 && ev.getY() - touchStartY > 200 && downListener != null) {
                    if (pullEnabled) {
                        downListener.onNegative();
                    } else {
                        touchStartY = y;
                    }
                }
                // After every release pullEnabled mirrors the flag, whatever happened above.
                pullEnabled = WebViewByOnError.atBottom;
                break;
        }
        // Every event is passed on to super, so children still handle the gesture.
        return super.dispatchTouchEvent(ev);
    }


    public void getIsDown() {
        View child = this.getChildAt(0);
        // Needs at least one child. atBottom is true when the visible bottom reaches the first
        // child's measured height.
        if (getHeight() + getScrollY() >= child.getMeasuredHeight()) {
            atBottom = true;
        } else {
            atBottom = false;
        }
    }

    public ActionListener getOnDownListener() {
        return downListener;
    }

    public void setOnDownListener(ActionListener listener) {
        downListener = listener;
    }
}
