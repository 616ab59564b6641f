package com.symerio.platform.common.easuiFile;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable that keeps track of its own display state in the
 * {@link RecyclingBitmapDrawable#setInUse(boolean)} method. When the displayed count goes to 0,
 * the Bitmap from this Drawable is recycled automatically.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

	public RecyclingBitmapDrawable() {
		super();
	}

	public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	/**
	 * 曾经被显示过时将这个变量设置为true
	 */
	private boolean wasDisplayed;

    /**
     * 固定引用计数，大于0时不回收
     */
    private int fixedCount;

    /**
     * ImageView 当前显示此 Drawable 的次数,
     * via {@link #setInUse(boolean)}.
     */
    private int displayCount;

    /**
     * 更新在ImageView显示Drawable的次数
     * 
     * @param inUse True if this Drawable is being actively displayed by an ImageView. False
     *            if not.
     */
    public void setInUse(final boolean inUse) {
        synchronized (this) {
            if (inUse) {//这张图片在显示的次数
                displayCount++;
                wasDisplayed = true;
            } else {
            	// Not clamped at zero, so an extra release leaves the count negative, which still
            	// counts as unused.
            	displayCount--;
            }
        }

        // Check to see if recycle() can be called.
        recycleIfUnused();
    }

    /**
     * 判断是否可回收
     */
    private synchronized void recycleIfUnused() {
        // wasDisplayed keeps a never-shown bitmap from being recycled. hasValidBitmap keeps an
        // already recycled one from being recycled twice.
        if (fixedCount <= 0 && displayCount <= 0 && wasDisplayed && hasValidBitmap()) {
            getBitmap().recycle();
        }
    }

    /**
     * 判断此BitmapDrawable是否有效
     * 
     * @return true if valid, false otherwise
     */
    private synchronized boolean hasValidBitmap() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }
    

}
