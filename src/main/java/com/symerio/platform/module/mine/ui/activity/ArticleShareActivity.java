/*
 * Shows a DiscoverFragment as the screen's content, placing it in the root_fragment container
 * while views are set up. The only handled click, back, closes the screen.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.symerio.platform.R;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.fragment.DiscoverFragment;

/**
 * 文章晒图
 */
public class ArticleShareActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_article_share;
    }

    @Override
    public void initView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        DiscoverFragment discoverFragment = new DiscoverFragment();
        // replace removes any fragment already in the container before adding this one, so the
        // fragments never stack.
        ft.replace(R.id.root_fragment, discoverFragment);
        ft.commit();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.back:
                finishWithAnim();
                break;
        }
    }
}
