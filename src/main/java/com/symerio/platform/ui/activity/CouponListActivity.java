/*
 * Shows two coupon lists, usable and unusable, as swipe-free pages under a sliding tab strip, and
 * closes with RESULT_OK when back is pressed.
 */
package com.symerio.platform.ui.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.NoScrollViewPager;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.fragment.DisableCouponFragment;
import com.symerio.platform.ui.fragment.UseableCouponFragment;

import java.util.ArrayList;

public class CouponListActivity extends BaseActivity {

    NoScrollViewPager viewPager;
    SlidingTabLayout tabLayout;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_common_title_tab;
    }

    @Override
    public void initView() {
        viewPager=(NoScrollViewPager) findView(R.id.viewpager);
        tabLayout=(SlidingTabLayout) findView(R.id.tab);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        setTitleText("选择优惠券");
        ArrayList<Fragment> fragments=new ArrayList<Fragment>();
        fragments.add(new UseableCouponFragment());
        fragments.add(new DisableCouponFragment());
        // The title array and the fragment list are matched by position, so the first tab shows
        // UseableCouponFragment and the second DisableCouponFragment.
        tabLayout.setViewPager(viewPager,new String[]{"可使用","不可使用"},this,fragments);
    }

    @Override
    public void onClick(View v, int resId) {
        if (resId == R.id.back) {
            // The result is set before finishing so the caller always receives RESULT_OK from the
            // back button.
            setResult(RESULT_OK);
            finishWithAnim();
        }

    }
}
