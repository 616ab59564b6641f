/*
 * Shows the user's appointments in six tabs, each an AppiontListFragment given its own status
 * value. ButterKnife fills the title, tab layout and pager fields through
 * AppiontmentActivity_ViewBinding. initView then creates the fragments and attaches them to the
 * tabs. initData reads the "wqr" and "wfw" intent extras to show or hide count badges on tabs 1
 * and 2.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.DimensionHelper;
import com.symerio.platform.common.utils.NoScrollViewPager;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.fragment.AppiontListFragment;

import java.util.ArrayList;

public class AppiontmentActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.tab)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.viewpager)
    NoScrollViewPager mViewPager;

    /**
     * Titles are matched to fragments by index, so their order must follow initFragments.
     */
    private String[] tabTitles = {"全部", "待确认", "待服务", "服务中", "已服务", "已取消"};
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_title_tab;
    }

    @Override
    public void initView() {
        mTitle.setText("我的预约");
        initFragments();
        mTabLayout.setViewPager(mViewPager, tabTitles, this, fragments);
    }

    /**
     * Each fragment gets the status value for its tab, in tabTitles order: -1 for the first tab,
     * then 0, 3, 30, 40 and 50.
     */
    private void initFragments() {
        AppiontListFragment fragment = new AppiontListFragment();
        fragment.setStatus(-1);
        fragments.add(fragment);
        AppiontListFragment fragment1 = new AppiontListFragment();
        fragment1.setStatus(0);
        fragments.add(fragment1);
        AppiontListFragment fragment2 = new AppiontListFragment();
        fragment2.setStatus(3);
        fragments.add(fragment2);
        AppiontListFragment fragment3 = new AppiontListFragment();
        fragment3.setStatus(30);
        fragments.add(fragment3);
        AppiontListFragment fragment4 = new AppiontListFragment();
        fragment4.setStatus(40);
        fragments.add(fragment4);
        AppiontListFragment fragment5 = new AppiontListFragment();
        fragment5.setStatus(50);
        fragments.add(fragment5);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Both badges use the same margins from DimensionHelper, so they sit alike on their
            // tabs.
            float textLeftMargin = DimensionHelper.getInstance(this).getMarginLeft();
            float textBottomMargin = DimensionHelper.getInstance(this).getMarginBottom();
            // A missing extra defaults to 0, which hides that tab's badge.
            int wqr = intent.getIntExtra("wqr", 0);
            int wfw = intent.getIntExtra("wfw", 0);
            // A "wqr" of 2, for example, shows 2 on tab index 1 ("待确认") with the colorSelect
            // background; 0 hides the badge.
            if (wqr != 0) {
                mTabLayout.showMsg(1, wqr);
                mTabLayout.getMsgView(1).setBackgroundColor(getResources().getColor(R.color.colorSelect));
                mTabLayout.setMsgMargin(1, textLeftMargin, textBottomMargin);
            } else {
                mTabLayout.hideMsg(1);
            }
            if (wfw != 0) {
                mTabLayout.showMsg(2, wfw);
                mTabLayout.getMsgView(2).setBackgroundColor(getResources().getColor(R.color.colorSelect));
                mTabLayout.setMsgMargin(2, textLeftMargin, textBottomMargin);
            } else {
                mTabLayout.hideMsg(2);
            }
        }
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
