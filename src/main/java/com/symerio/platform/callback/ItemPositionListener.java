/*
 * Click callback that passes both the clicked view and its position in a list.
 */
package com.symerio.platform.callback;

import android.view.View;

public interface ItemPositionListener {
    void onItemClick(View view, int position);
}
