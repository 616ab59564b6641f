// Stand-in written for this project: replaces the listener of FlycoTabLayout
// (com.flyco.tablayout), which no registry serves. Own code, written from the project's callers.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    /** A tap on a tab other than the current one; the pager has moved to it. */
    void onTabSelect(int position);

    /** A tap on the tab that is already current. */
    void onTabReselect(int position);
}
