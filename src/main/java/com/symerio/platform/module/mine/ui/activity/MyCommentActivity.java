/*
 * Shows the user's reviews in two tabs. initData creates one CommentFragment per review type and
 * gives them, with the titles, to the SlidingTabLayout, which drives the NoScrollViewPager.
 * initView has to run first so the tab and pager views exist.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.NoScrollViewPager;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.fragment.CommentFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:我的评论
 */
public class MyCommentActivity extends BaseActivity {

    NoScrollViewPager viewPager;
    SlidingTabLayout tabLayout;
    /**
     * The order must match the fragments added in initData: index 0 is goods reviews (type 1),
     * index 1 is service reviews (type 2).
     */
    private static final String[] tabTitles = {"商品评价", "服务评价"};

    @Override
    public void initView() {
        viewPager = (NoScrollViewPager) findView(R.id.viewpager);
        tabLayout = (SlidingTabLayout) findView(R.id.tab);
    }

    @Override
    public void initData() {
        setTitleText("我的评价");
        ArrayList<Fragment> commentFragments = new ArrayList<>();
        addCommentFragment(commentFragments, 1);
        addCommentFragment(commentFragments, 2);
        // Titles and fragments are paired by index, so the order of the addCommentFragment calls
        // decides which tab shows which type.
        tabLayout.setViewPager(viewPager, tabTitles, this, commentFragments);
    }

    /**
     * Each fragment gets its review type and a fixed "state" of -1 as arguments, and is appended,
     * so call order becomes tab order.
     */
    private void addCommentFragment(List<Fragment> commentFragments, int type) {
        CommentFragment commentFragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("state", -1);
        commentFragment.setArguments(bundle);
        commentFragments.add(commentFragment);
    }


    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v, int id) {
        // Only the back button is handled here.
        switch (id) {
            case R.id.back:
                finishWithAnim();
                break;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_common_title_tab;
    }
}
