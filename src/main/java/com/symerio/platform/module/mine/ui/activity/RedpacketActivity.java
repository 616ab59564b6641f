/*
 * Shows the user's red packets in a four-tab pager. Three UseableRpFragment instances with use
 * statuses 1, 2 and 3 and one UnGetRpFragment are paired, by index, with the four tab titles.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.NoScrollViewPager;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.fragment.UnGetRpFragment;
import com.symerio.platform.ui.fragment.UseableRpFragment;

import java.util.ArrayList;

public class RedpacketActivity extends BaseActivity {
    NoScrollViewPager viewPager;
    SlidingTabLayout tabLayout;

    /**
     * The titles are matched to fragmentList by position, so the two must stay in the same order.
     */
    private static final String[] tabTitles = {"可使用", "已使用", "已过期", "可领取"};

    @Override
    public int getLayoutRes() {
        return R.layout.activity_common_title_tab;
    }

    @Override
    public void initViews() {
        viewPager= (NoScrollViewPager) findView(R.id.viewpager);
        tabLayout= (SlidingTabLayout) findView(R.id.tab);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {
        setTitleText("我的红包");
        ArrayList<Fragment> fragmentList = new ArrayList<>();

        //可使用
        UseableRpFragment fragNoUse = new UseableRpFragment();
        fragNoUse.setUseStatus(1);
        fragmentList.add(fragNoUse);
        //已使用
        UseableRpFragment fragUsed = new UseableRpFragment();
        fragUsed.setUseStatus(2);
        fragmentList.add(fragUsed);
        //已过期
        UseableRpFragment fragExpire = new UseableRpFragment();
        fragExpire.setUseStatus(3);
        fragmentList.add(fragExpire);
        //可领取
        UnGetRpFragment unGetRpFragment=new UnGetRpFragment();
        fragmentList.add(unGetRpFragment);

        // Hands the titles and fragments to the tab layout, which pairs them with the pager.
        tabLayout.setViewPager(viewPager, tabTitles, RedpacketActivity.this, fragmentList);
    }

    @Override
    public void onClick(View v, int resid) {
        // The back button only closes the screen.
        if (resid == R.id.back) {
            finishWithAnim();
        }
    }
}
