/*
 * Click callback for a row control, giving which button was pressed and the row position.
 */
package com.symerio.platform.interfaces;

public interface OnAdapterListener {
    void adapterClick(int button,int position);
}
