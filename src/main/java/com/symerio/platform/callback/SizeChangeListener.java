/*
 * Callback that receives a new width and height when a size changes.
 */
package com.symerio.platform.callback;

public interface SizeChangeListener {
    void onSizeChanged(int w, int h);
}
