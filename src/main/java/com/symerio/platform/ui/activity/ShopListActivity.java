/*
 * Shows shops matching a search keyword in three pages, each a ShopListFragment built with its own
 * orderWay argument, and switches between them with three sort buttons. A tap runs selectSort,
 * which rewrites the one shared params map (sort field, direction and page reset to 1). The same
 * map then goes to the tapped page's reload, and the pager moves to that page. initData fills the
 * pager, adds the keyword to params and loads the default page once. The search bar opens
 * SearchActivity.
 */
package com.symerio.platform.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.symerio.platform.R;
import com.symerio.platform.adapter.ViewPagerAdapter;
import com.symerio.platform.common.utils.NoScrollViewPager;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.fragment.ShopListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商店列表
 */
public class ShopListActivity extends BaseActivity {

    NoScrollViewPager viewPager;
    ShopListFragment defaultFragment, salesFragment, commentFragment;
    private LinearLayout searchLayout;
    private RelativeLayout defaultButton, salesButton, commentButton;
    private ImageView salesIcon, commentIcon;
    /**
     * Last direction per sort icon: 1 after an ascending pick, 0 after a descending one. An icon
     * with no entry has not been tapped yet.
     */
    private Map<ImageView, Integer> sortStates = new HashMap<>();
    /**
     * The same map instance is passed to every reload call, so sort keys written for one page
     * replace those written for another.
     */
    Map<String, String> params = new HashMap<>();
    private String keyWord = "";

    @Override
    public void initView() {
        viewPager = (NoScrollViewPager) findView(R.id.viewpager);
        searchLayout = (LinearLayout) findView(R.id.ll_search);
        defaultButton = (RelativeLayout) findView(R.id.btnDefault);
        salesButton = (RelativeLayout) findView(R.id.btnSalseVolume);
        commentButton = (RelativeLayout) findView(R.id.btnCommentNumber);
        salesIcon = (ImageView) findView(R.id.ivSalseVolume);
        commentIcon = (ImageView) findView(R.id.ivCommentNumber);
    }

    /**
     * Wires listeners on the views bound in initView, so those fields must already be set when this
     * runs.
     */
    @Override
    public void initListener() {
        searchLayout.setOnClickListener(this);
        defaultButton.setOnClickListener(this);
        salesButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // getStringExtra returns null when the extra is missing; addKeywordParam then decides
        // whether keyword goes into params.
        keyWord = getIntent().getStringExtra("keyWord");
        List<Fragment> fragments = new ArrayList<>();
        defaultFragment = new ShopListFragment();
        defaultFragment.setArguments(buildArguments("recDate"));
        fragments.add(defaultFragment);
        salesFragment = new ShopListFragment();
        salesFragment.setArguments(buildArguments("buys"));
        fragments.add(salesFragment);
        commentFragment = new ShopListFragment();
        commentFragment.setArguments(buildArguments("comments"));
        fragments.add(commentFragment);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.setFragments(fragments);
        viewPager.setAdapter(viewPagerAdapter);
        // A limit equal to the page count (3) lets the pager keep all three fragments rather than
        // destroying the ones out of view.
        viewPager.setOffscreenPageLimit(fragments.size());
        addKeywordParam();
        defaultButton.setActivated(true);
        // Passing no icon writes orderWay recDate and curPageNO 1 without touching orderType,
        // before the first reload.
        selectSort(defaultButton, null, "recDate");
        defaultFragment.reload(params);

    }

    @Override
    public void onClick(View v, int id) {
        // Each sort case updates params before reload so the fragment receives the new order and
        // page 1. The setCurrentItem indices 0, 1 and 2 match the order in which initData added
        // the fragments.
        switch (id) {
            case R.id.btnDefault:// 默认
                selectSort(defaultButton, null, "recDate");
                defaultFragment.reload(params);
                viewPager.setCurrentItem(0);
                break;
            case R.id.btnSalseVolume:// 销量
                selectSort(salesButton, salesIcon, "sales");
                salesFragment.reload(params);
                viewPager.setCurrentItem(1);
                break;
            case R.id.btnCommentNumber:// 好评
                selectSort(commentButton, commentIcon, "score");
                commentFragment.reload(params);
                viewPager.setCurrentItem(2);
                break;
            case R.id.ll_search:
                startActivityWithLogin(new Intent(this, SearchActivity.class), false);
                break;
        }
    }

    /**
     * Runs once from initData and nothing removes the key later, so keyword stays in params for
     * every later sort.
     */
    public void addKeywordParam() {
        if (ValidateUtils.isNotEmpty(keyWord)) {
            params.put("keyword", keyWord);
        }
    }


    public Bundle buildArguments(String orderWay) {
        Bundle bundle = new Bundle();
        bundle.putString("orderWay", orderWay);
        return bundle;
    }

    /**
     * Makes selectButton the only activated button and resets both direction icons to com_d before
     * setting the tapped one. With an icon, the direction toggles per icon: no entry or 0 gives
     * ic_up and ASC, while 1 gives ic_d and DESC, so three taps on sales give ASC, DESC, ASC. The
     * default button passes null, so orderType keeps whatever the last sales or comment tap left.
     */
    private void selectSort(RelativeLayout selectButton, ImageView iconView, String orderWay) {
        defaultButton.setActivated(false);
        salesButton.setActivated(false);
        commentButton.setActivated(false);
        selectButton.setActivated(true);
        salesIcon.setImageResource(R.drawable.com_d);
        commentIcon.setImageResource(R.drawable.com_d);

        if (ValidateUtils.isNotEmptyObject(iconView) && ValidateUtils.isNotEmpty(orderWay)) {
            Integer state = sortStates.get(iconView);
            if (ValidateUtils.isNotNull(state)) {
                if (state == 0) {
                    iconView.setImageResource(R.drawable.ic_up);
                    sortStates.put(iconView, 1);
                    params.put("orderType", "ASC");
                } else if (state == 1) {
                    iconView.setImageResource(R.drawable.ic_d);
                    sortStates.put(iconView, 0);
                    params.put("orderType", "DESC");
                }
            } else {
                iconView.setImageResource(R.drawable.ic_up);
                sortStates.put(iconView, 1);
                params.put("orderType", "ASC");
            }
        }
        // curPageNO goes back to 1 on every selection, including a repeat tap on the same button.
        params.put("orderWay", orderWay);
        params.put("curPageNO", "1");
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_shop_list;
    }
}
