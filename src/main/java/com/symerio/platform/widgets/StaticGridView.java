/*
 * A GridView with an invisible selector that measures its full height, so all rows are laid out
 * and a pressed item leaves no visible highlight.
 */
package com.symerio.platform.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.GridView;

public class StaticGridView extends GridView {

    public StaticGridView(Context context) {
        super(context);
        //点击出现残影，去掉残影。
        setSelector(new ColorDrawable(0x00000000));

    }

    public StaticGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //点击出现残影，去掉残影。
        setSelector(new ColorDrawable(0x00000000));

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is AT_MOST 536,870,911, the largest size a MeasureSpec holds, so the
        // grid takes its full content height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
