/*
 * Long-press callback for a RecyclerView item, giving the view and its position.
 */
package com.symerio.platform.interfaces;

import android.view.View;

public interface OnRecyclerViewItemLongClickListener {
    void onItemLongClick(View view, int position);
}
