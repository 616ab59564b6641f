/*
 * Shows favourites in three tabs, for goods, shops and sites, each a fragment inside a
 * NoScrollViewPager bound to a SlidingTabLayout. initView looks up the pager and the tab strip.
 * initData builds the fragment list and binds it under the titles. Back closes the screen.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.NoScrollViewPager;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.fragment.FavGoodsFragment;
import com.symerio.platform.ui.fragment.FavShopFragment;
import com.symerio.platform.ui.fragment.FavSiteFragment;

import java.util.ArrayList;

/**
 * 我的收藏
 */

public class CollectionActivity extends BaseActivity {
    /**
     * Labels are matched to the fragments in initData by index, so the two lists must keep the
     * same order.
     */
    private static final String[] titles = {"商品", "店铺", "站点"};
    NoScrollViewPager viewPager;
    SlidingTabLayout tabLayout;
    @Override
    public int getLayoutId() {
        return R.layout.activity_common_title_tab;
    }

    @Override
    public void initView() {
        viewPager = (NoScrollViewPager) findView(R.id.viewpager);
        tabLayout = (SlidingTabLayout) findView(R.id.tab);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        setTitleText("我的收藏");
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new FavGoodsFragment());
        fragments.add(new FavShopFragment());
        fragments.add(new FavSiteFragment());

        // Binds the tabs to the pager with this activity and the three fragments.
        tabLayout.setViewPager(viewPager, titles,this, fragments);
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
