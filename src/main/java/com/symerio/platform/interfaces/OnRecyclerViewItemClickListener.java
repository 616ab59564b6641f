/*
 * Click callback for a RecyclerView item, giving the clicked view and its position.
 */
package com.symerio.platform.interfaces;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, int position);
}
