/*
 * Lists one shop's products in three ShopProdListFragment pages, each given its own orderWay
 * argument, switched by three sort buttons, plus a back button. The shop id and search keyword
 * come from the launching intent. initView shows the keyword in the search box, and initData puts
 * both values into the shared params map. A sort tap runs selectSort to rewrite the sort keys in
 * that map, hands the map to the tapped fragment through setParams and moves the pager to that
 * page.
 */
package com.symerio.platform.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.adapter.ViewPagerAdapter;
import com.symerio.platform.common.utils.NoScrollViewPager;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.fragment.ShopProdListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商店商品列表
 */
public class ShopProductListActivity extends BaseActivity {

    NoScrollViewPager viewPager;
    ShopProdListFragment defaultFragment, salesFragment, commentFragment;
    private RelativeLayout defaultButton, salesButton, commentButton;
    private ImageView salesIcon, commentIcon;
    /**
     * Per-icon toggle state: 1 means the icon last showed ascending, 0 descending, and no entry
     * means it has not been tapped.
     */
    private Map<ImageView, Integer> sortStates = new HashMap<>();
    /**
     * A single map handed to every fragment's setParams, so shopId and keyword, added once, travel
     * with every sort change.
     */
    Map<String, String> params = new HashMap<>();
    private String shopId = "", keyWord = "";

    @Override
    public void initView() {
        // Read in initView because the search box text is set from it right below, before initData
        // builds params.
        keyWord = getIntent().getStringExtra("keyWord");
        // getLongExtra returns 0 when shopId is absent, so shopId becomes "0"; adding a long to a
        // string never yields an empty string here.
        shopId = getIntent().getLongExtra("shopId", 0) + "".replace(".0", "");
        ((TextView) findView(R.id.tvSearch)).setText(keyWord);
        viewPager = (NoScrollViewPager) findView(R.id.viewpager);
        defaultButton = (RelativeLayout) findView(R.id.btnDefault);
        salesButton = (RelativeLayout) findView(R.id.btnSalseVolume);
        commentButton = (RelativeLayout) findView(R.id.btnCommentNumber);
        salesIcon = (ImageView) findView(R.id.ivSalseVolume);
        commentIcon = (ImageView) findView(R.id.ivCommentNumber);
    }

    @Override
    public void initListener() {
        defaultButton.setOnClickListener(this);
        salesButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        // btn_back is looked up here instead of in initView, so the layout must contain it.
        findView(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void initData() {
        List<Fragment> fragments = createFragments();
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.setFragments(fragments);
        viewPager.setAdapter(viewPagerAdapter);
        // Setting the limit to the page count, 3, keeps all three fragments retained by the pager.
        viewPager.setOffscreenPageLimit(fragments.size());
        addParams();
        defaultButton.setActivated(true);
        // Default order writes orderWay recDate and curPageNO 1; no orderType is written because
        // no icon is passed.
        selectSort(defaultButton, null, "recDate");
        defaultFragment.setParams(params);
    }

    /**
     * Stores the three fragments in fields so onClick can reach each page. The list order fixes
     * the pager indices used there: 0 default, 1 sales, 2 comment.
     */
    private List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        defaultFragment = new ShopProdListFragment();
        defaultFragment.setArguments(buildArguments("recDate"));
        fragments.add(defaultFragment);
        salesFragment = new ShopProdListFragment();
        salesFragment.setArguments(buildArguments("buys"));
        fragments.add(salesFragment);
        commentFragment = new ShopProdListFragment();
        commentFragment.setArguments(buildArguments("comments"));
        fragments.add(commentFragment);
        return fragments;
    }

    @Override
    public void onClick(View v, int id) {
        // Params are rewritten before setParams so the chosen fragment receives the new sort and
        // page 1.
        switch (id) {
            case R.id.btnDefault:// 默认
                selectSort(defaultButton, null, "recDate");
                defaultFragment.setParams(params);
                viewPager.setCurrentItem(0);
                break;
            case R.id.btnSalseVolume:// 销量
                selectSort(salesButton, salesIcon, "sales");
                salesFragment.setParams(params);
                viewPager.setCurrentItem(1);
                break;
            case R.id.btnCommentNumber:// 好评
                selectSort(commentButton, commentIcon, "good");
                commentFragment.setParams(params);
                viewPager.setCurrentItem(2);
                break;
            case R.id.btn_back:
                finishWithAnim();
                break;
        }
    }

    /**
     * Uses the values read in initView; neither key is removed later, so both stay in params.
     */
    public void addParams() {
        if (ValidateUtils.isNotEmpty(shopId)) {
            params.put("shopId", shopId);
        }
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
     * Activates only selectButton and resets both icons to sort_button_price. With an icon, its
     * stored state flips: missing or 0 shows sort_button_price_up and writes ASC, while 1 shows
     * sort_button_price_down and writes DESC. Three taps on the comment button therefore give ASC,
     * DESC, ASC. With a null icon, orderType stays as the previous tap set it.
     */
    private void selectSort(RelativeLayout selectButton, ImageView iconView, String orderWay) {
        defaultButton.setActivated(false);
        salesButton.setActivated(false);
        commentButton.setActivated(false);
        selectButton.setActivated(true);
        salesIcon.setImageResource(R.drawable.sort_button_price);
        commentIcon.setImageResource(R.drawable.sort_button_price);

        if (ValidateUtils.isNotEmptyObject(iconView) && ValidateUtils.isNotEmpty(orderWay)) {
            Integer state = sortStates.get(iconView);
            if (ValidateUtils.isNotNull(state)) {
                if (state == 0) {
                    iconView.setImageResource(R.drawable.sort_button_price_up);
                    sortStates.put(iconView, 1);
                    params.put("orderType", "ASC");
                } else if (state == 1) {
                    iconView.setImageResource(R.drawable.sort_button_price_down);
                    sortStates.put(iconView, 0);
                    params.put("orderType", "DESC");
                }
            } else {
                iconView.setImageResource(R.drawable.sort_button_price_up);
                sortStates.put(iconView, 1);
                params.put("orderType", "ASC");
            }
        }
        // Every selection sends page 1, even when the same button is tapped again.
        params.put("orderWay", orderWay);
        params.put("curPageNO", "1");
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_shop_list;
    }
}
