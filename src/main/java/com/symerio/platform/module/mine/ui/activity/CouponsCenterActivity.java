/*
 * Shows the coupon centre as two tabs, red packets and coupons, each a fragment in a
 * NoScrollViewPager bound to a SlidingTabLayout. initView looks up the views, initData binds the
 * fragments under the titles, and back closes the screen.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.NoScrollViewPager;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.fragment.CouponFragment;
import com.symerio.platform.ui.fragment.RedPacketFragment;

import java.util.ArrayList;

/**领券中心
 */

public class CouponsCenterActivity extends BaseActivity {
    /**
     * Tab labels in the same order as the fragments added in initData.
     */
    private static final String[] titles = {"红包", "优惠券"};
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
        setTitleText("领券中心");
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new RedPacketFragment());
        fragments.add(new CouponFragment());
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
