/*
 * Screen contract: supplies a layout resource id, sets up views, listeners and data, and handles
 * clicks tied to a position.
 */
package com.symerio.platform.interfaces;

import android.view.View;

public interface UiOperation extends View.OnClickListener {
    void onClick(View v, int position);

    int getLayoutResID();

    void initView();

    void initListener();

    void initData();
}
