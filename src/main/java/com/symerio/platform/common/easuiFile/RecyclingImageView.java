/*
 * An ImageView that tells each RecyclingBitmapDrawable it shows, including those nested in
 * LayerDrawable layers, when it starts and stops showing it, so that drawable's bitmap can be
 * recycled once no view displays it.
 */
package com.symerio.platform.common.easuiFile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 自定义 ImageView，重写 onDetachedFromWindow方法和setImageDrawable()
 */

public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        // 移除图像，使其显示计数减少，以便回收
        setImageDrawable(null);
        // Clearing the image first sends the current drawable a "not displayed" call before the
        // view leaves the window.
        super.onDetachedFromWindow();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // 记录替换前的图像，新图像标记为显示，旧图像标记为不再显示
        final Drawable previousDrawable = getDrawable();
        super.setImageDrawable(drawable);
        // The new drawable is counted before the old one is released, so resetting the same
        // drawable goes up then down and never touches zero in between.
        markDrawableDisplayed(drawable, true );
        markDrawableDisplayed(previousDrawable, false);
    }

    // 通知图像其显示状态已改变，以便判断是否可以回收
    private static void markDrawableDisplayed(Drawable drawable,  boolean displayed) {
        if (drawable instanceof RecyclingBitmapDrawable) {
            // 只有 RecyclingBitmapDrawable 才记录显示状态
            ((RecyclingBitmapDrawable) drawable).setInUse(displayed);
        } else if (drawable instanceof LayerDrawable) {
            // 分层的 drawable 逐层处理
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            // The recursion reaches LayerDrawables nested inside layers too.
            for (int index = 0, z = layerDrawable.getNumberOfLayers(); index < z; index++) {
                markDrawableDisplayed(layerDrawable.getDrawable(index), displayed);
            }
        }
    }
	
}
