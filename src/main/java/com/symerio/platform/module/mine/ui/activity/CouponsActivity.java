/*
 * Shows the user's coupons in four tabs inside a NoScrollViewPager bound to a SlidingTabLayout.
 * The first three tabs each use a UseableFragment with its own use status, and the fourth uses a
 * NoUsedFragment. initView looks up the views and initData builds and binds the fragments.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.NoScrollViewPager;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.fragment.NoUsedFragment;
import com.symerio.platform.ui.fragment.UseableFragment;

import java.util.ArrayList;

public class CouponsActivity extends BaseActivity {
    /**
     * Labels are matched to the fragments in initData by index.
     */
    private static String[] titles = {"可使用", "已使用", "已过期", "可领取"};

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
        setTitleText("我的优惠券");
        ArrayList<Fragment> fragments = new ArrayList<>();
        UseableFragment fragment1 = new UseableFragment();
        // Use statuses 1, 2 and 3 pair with the first three titles in order; the last tab uses a
        // separate fragment type.
        fragment1.setUseStatus(1);
        fragments.add(fragment1);
        UseableFragment fragment2 = new UseableFragment();
        fragment2.setUseStatus(2);
        fragments.add(fragment2);
        UseableFragment fragment3 = new UseableFragment();
        fragment3.setUseStatus(3);
        fragments.add(fragment3);
        fragments.add(new NoUsedFragment());
        tabLayout.setViewPager(viewPager, titles, this, fragments);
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
