package com.symerio.platform.callback;

import android.view.View;

public interface AdapterClickListener extends View.OnClickListener {
    int getLayoutRes();

    void initView();

    void initListener();

    void initData();

    /**
     * 点击事件
     *
     * @param view 点击的view
     * @param position 位置
     */
    void onClick(View view, int position);

}
