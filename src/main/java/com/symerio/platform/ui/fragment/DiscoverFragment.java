/*
 * Hosts two tabs, 文章 and 分享, over a NoScrollViewPager, with a category picker above them.
 * Selecting a tab resets the label to 所有 and clears the filter of the newly selected tab. Tapping
 * the picker opens CategraySelectActivity with the current tab index, and the category picked
 * there is passed to whichever tab is showing. articleFragment and shareFragment are created in
 * initData, and both listeners call into them.
 */
package com.symerio.platform.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.NoScrollViewPager;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.ArticleCateDto;
import com.symerio.platform.ui.activity.CategraySelectActivity;
import com.symerio.platform.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * 发现页面
 */

public class DiscoverFragment extends BaseFragment {

    /**
     * Title order matches the order of fragments added in initData: index 0 is articleFragment and
     * index 1 is shareFragment.
     */
    private static final String[] titles = {"文章", "分享"};
    NoScrollViewPager viewPager;
    SlidingTabLayout tabLayout;
    ArticleFragment articleFragment;
    ShareFragment shareFragment;
    private TextView categoryText;
    private LinearLayout categoryLayout;
    private String categoryId;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_discovery;
    }

    @Override
    public void initView() {
        viewPager = (NoScrollViewPager) findView(R.id.viewpager);
        tabLayout = (SlidingTabLayout) findView(R.id.tab);
        categoryLayout = (LinearLayout) findView(R.id.ll_cate);
        categoryText = (TextView) findView(R.id.tv_categray);
    }

    @Override
    public void initListener() {
        categoryLayout.setOnClickListener(this);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Only the newly selected tab gets an empty filter. The other tab keeps whatever
                // category it had.
                categoryText.setText("所有");
                if (position == 0) {
                    articleFragment.setCatId("");
                } else {
                    shareFragment.filterByCategory("");
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public void initData() {
        ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
        articleFragment = new ArticleFragment();
        shareFragment = new ShareFragment();
        fragmentArrayList.add(articleFragment);
        fragmentArrayList.add(shareFragment);
        tabLayout.setViewPager(viewPager, titles, getActivity(), fragmentArrayList);
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.ll_cate:
                Intent intent = new Intent(getActivity(), CategraySelectActivity.class);
                // flag carries the current tab index, 0 or 1, to the picker.
                intent.putExtra("flag", viewPager.getCurrentItem());
                // Request code 1 is the one matched in onActivityResult.
                startActivityForResultWithAnim(intent, 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
        // Only RESULT_OK with request code 1 changes anything. A cancelled pick leaves both the
        // label and the filters as they were.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 1) {
                    ArticleCateDto articleCateDto = (ArticleCateDto) data.getSerializableExtra("bean");
                    categoryText.setText(articleCateDto.getName());
                    if (ValidateUtils.isNotEmpty(articleCateDto.getId())) {
                        // An id such as "7.0" becomes "7". An empty id is passed on as "", the
                        // same value the tab-select listener uses for 所有.
                        categoryId = articleCateDto.getId().replace(".0", "");
                    } else {
                        categoryId = "";
                    }
                    // The category goes to the tab that is showing when the result arrives.
                    if (viewPager.getCurrentItem() == 0) {
                        articleFragment.setCatId(categoryId);
                    } else {
                        shareFragment.filterByCategory(categoryId);
                    }
                }
                break;
        }
    }
}
