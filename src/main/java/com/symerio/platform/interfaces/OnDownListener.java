/*
 * Two signals sent to the implementer, one for down and one for top.
 */
package com.symerio.platform.interfaces;

public interface OnDownListener {
    void onDown();
    void onTop();
}
