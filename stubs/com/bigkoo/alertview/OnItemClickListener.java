// Stand-in written for this project: replaces the listener of the AlertView library
// (com.bigkoo.alertview), which no registry serves. Own code, written from the project's callers.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    /**
     * @param o        the AlertView
     * @param position the index of the tapped item, or -1 for the cancel button
     */
    void onItemClick(Object o, int position);
}
