/*
 * Hosts two tabbed pages, a refund list and a return list, in a NoScrollViewPager driven by a
 * SlidingTabLayout. initData builds the two fragments and passes them to the tab layout, which
 * needs the views that initView looked up. The only handled click, back, closes the screen.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.NoScrollViewPager;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.fragment.RefundFragment;
import com.symerio.platform.ui.fragment.RetrunFragment;

import java.util.ArrayList;

/**售后
 */

public class AfterServiceActivity extends BaseActivity {
    /**
     * Tab labels in the same order as the fragments added in initData. Both lists must keep the
     * same length and order.
     */
    private static final String[] titles = {"退款列表", "退货列表"};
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
        setTitleText("退款/退货");
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new RefundFragment());
        fragments.add(new RetrunFragment());
        // Binds the tab strip to the pager using this activity and the fragment list; title i
        // labels fragment i.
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
