/*
 * Activity that supplies layout resource 0 and leaves view setup and data loading empty.
 */
package com.symerio.platform.ui.activity;

import com.symerio.platform.ui.base.BaseActivity;

public class ChatActivity extends BaseActivity {

    @Override
    public int getLayoutRes() {
        return 0;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

}
