/*
 * Shows one shop's products in four sort modes (default, sales, comment count, price), each on its
 * own page of a pager that the sort buttons switch between. initView finds the buttons, icons and
 * pager and creates the four list fragments, and initData puts them into the pager in a fixed
 * order and runs the default query. Each sort button tap goes through updateSortState, which
 * rewrites the shared queryParams map (sort field, direction, page 1, shop ID). The matching list
 * fragment then gets that map and its page is shown. The shop ID comes from the host activity on
 * attach and from the arguments in initData.
 */
package com.symerio.platform.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.symerio.platform.R;
import com.symerio.platform.adapter.ViewPagerAdapter;
import com.symerio.platform.common.utils.NoScrollViewPager;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.ui.activity.ShopIndexActivity;
import com.symerio.platform.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 店铺下的产品列表
 */
@SuppressLint("Recycle")
public class ShopGoodsListFragment extends BaseFragment {

    /**
     * 排序按钮
     */
    private RelativeLayout defaultButton; // 综合
    private RelativeLayout salesVolumeButton; // 销量
    private RelativeLayout commentNumberButton; // 评论数
    private RelativeLayout priceButton; // 价格
    /**
     * These icons show each sortable column's direction; the default button has no icon because it
     * carries no sort field.
     */
    private ImageView salesVolumeIcon;
    private ImageView commentNumberIcon;
    private ImageView priceIcon;

    /**
     * Switched by index through setCurrentItem in initData and onClick, using the page order of
     * fragments.
     */
    private NoScrollViewPager contentPager;

    private ShopProductListFragment defaultListFragment; // 综合
    private ShopProductListFragment salesListFragment; // 销量
    private ShopProductListFragment commentListFragment; // 评论数
    private ShopProductListFragment priceListFragment; // 价格

    /**
     * 查询参数
     */
    private Map<String, String> queryParams = new HashMap<>();
    /**
     * Holds the last direction chosen for each sort icon: 1 means ascending, 0 descending, and no
     * entry means the column was never tapped. Entries are kept while other columns are chosen, so
     * going back to a column continues its own toggle.
     */
    private Map<ImageView, Integer> sortStates = new HashMap<>();

    /**
     * 店铺ID
     */
    private long shopId;

    /**
     * Pages appear in the order initData adds them: 0 default, 1 sales, 2 comments, 3 price.
     * These match the indices onClick passes to setCurrentItem.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a ShopIndexActivity, or this cast throws ClassCastException. When
        // arguments are present, initData replaces this value with theirs.
        this.shopId = ((ShopIndexActivity) activity).getShopId();
    }

    /**
     * putLong unboxes the Long, so a null shopId throws NullPointerException. initData reads this
     * same "shopId" key.
     */
    public static ShopGoodsListFragment newInstance(Long shopId) {
        ShopGoodsListFragment fragment = new ShopGoodsListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("shopId", shopId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same "shopId" key that the arguments use.
        outState.putLong("shopId", shopId);
    }

    /**
     * initListener, initData and onClick use the views and the four list fragments created here, so
     * this must run before them.
     */
    @Override
    public void initView() {
        // 设置排序按钮组
        defaultButton = (RelativeLayout) findView(R.id.btnDefault);
        salesVolumeButton = (RelativeLayout) findView(R.id.btnSalseVolume);
        commentNumberButton = (RelativeLayout) findView(R.id.btnCommentNumber);
        priceButton = (RelativeLayout) findView(R.id.btnPrice);

        // 设置Pager
        contentPager = (NoScrollViewPager) findView(R.id.content);

        // 初始化销量等icon状态
        salesVolumeIcon = (ImageView) findView(R.id.ivSalseVolume);
        commentNumberIcon = (ImageView) findView(R.id.ivCommentNumber);
        priceIcon = (ImageView) findView(R.id.ivPrice);

        // 设置默认active
        defaultButton.setActivated(true);

        // 初始化fragment
        defaultListFragment = new ShopProductListFragment();
        salesListFragment = new ShopProductListFragment();
        commentListFragment = new ShopProductListFragment();
        priceListFragment = new ShopProductListFragment();
    }

    @Override
    public void initListener() {
        // 设置事件
        defaultButton.setOnClickListener(this);
        salesVolumeButton.setOnClickListener(this);
        commentNumberButton.setOnClickListener(this);
        priceButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // When arguments are present, their ID replaces the one taken from the activity in
        // onAttach.
        if (getArguments() != null) {
            this.shopId = getArguments().getLong("shopId");
        }
        // 添加子Fragment到列表
        fragments.add(defaultListFragment);
        fragments.add(salesListFragment);
        fragments.add(commentListFragment);
        fragments.add(priceListFragment);
        // 设置到ViewPager adapter
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.setFragments(fragments);
        contentPager.setAdapter(adapter);

        // 执行默认的查询
        updateSortState(defaultButton, null, null);
        // The same queryParams object, not a new map, is passed to whichever list fragment is
        // chosen here and in onClick.
        defaultListFragment.setParams(queryParams);
        contentPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v, int position) {
        switch (v.getId()) {
            case R.id.btnDefault:
                // 执行按钮更新排序
                updateSortState(defaultButton, null, null);
                // 执行店铺查询
                defaultListFragment.setParams(queryParams);
                contentPager.setCurrentItem(0);
                break;
            // Three taps on sales give orderType ASC, DESC, ASC with orderWay=sales. A tap on
            // price in between does not reset the sales toggle, because sortStates keeps one entry
            // per icon.
            case R.id.btnSalseVolume:
                // 执行按钮更新排序
                updateSortState(salesVolumeButton, salesVolumeIcon, "sales");
                // 执行店铺查询
                salesListFragment.setParams(queryParams);
                contentPager.setCurrentItem(1);
                break;
            case R.id.btnCommentNumber:
                // 执行按钮更新排序
                updateSortState(commentNumberButton, commentNumberIcon, "good");
                // 执行店铺查询
                commentListFragment.setParams(queryParams);
                contentPager.setCurrentItem(2);
                break;
            case R.id.btnPrice:
                // 执行按钮更新排序
                updateSortState(priceButton, priceIcon, "price");
                // 执行店铺查询
                priceListFragment.setParams(queryParams);
                contentPager.setCurrentItem(3);
                break;
            case R.id.btn_back:
                finishWithAnim();
                break;
            default:
                break;
        }
    }

    /**
     * 设置排序状态
     *
     * @param button    排序按钮
     * @param sortIcon  排序Icon
     * @param sortField 排序字段
     */
    private void updateSortState(RelativeLayout button, ImageView sortIcon, String sortField) {
        // 先清理按钮激活状态
        defaultButton.setActivated(false);
        salesVolumeButton.setActivated(false);
        commentNumberButton.setActivated(false);
        priceButton.setActivated(false);
        // 设置执行按钮的激活状态
        button.setActivated(true);

        // 重置排序图标状态
        salesVolumeIcon.setImageResource(R.drawable.sort_button_price);
        commentNumberIcon.setImageResource(R.drawable.sort_button_price);
        priceIcon.setImageResource(R.drawable.sort_button_price);

        // 如果有排序字段才设置菜单查询和升序降序状态
        if (ValidateUtils.isNotNull(sortIcon) && ValidateUtils.isNotEmpty(sortField)) {
            // A missing entry means this column was never tapped, and the else branch below starts
            // it at ascending.
            Integer sortState = sortStates.get(sortIcon);
            if (ValidateUtils.isNotNull(sortState)) {
                // The stored value is flipped: 0 (last DESC) gives ASC and stores 1, and 1 (last
                // ASC) gives DESC and stores 0.
                if (sortState == 0) {
                    sortIcon.setImageResource(R.drawable.sort_button_price_up); // 设置图标为升序
                    sortStates.put(sortIcon, 1); // 设置状态为升序
                    queryParams.put("orderType", "ASC"); // 设置升序排序
                } else if (sortState == 1) {
                    sortIcon.setImageResource(R.drawable.sort_button_price_down); // 设置图标为降序
                    sortStates.put(sortIcon, 0); // 设置状态为降序
                    queryParams.put("orderType", "DESC"); // 设置降序排序
                }
            } else {
                sortIcon.setImageResource(R.drawable.sort_button_price_up); // 设置图标为升序
                sortStates.put(sortIcon, 1); // 设置状态为升序
                queryParams.put("orderType", "ASC"); // 设置升序排序
            }
        }

        // 是否有传查询参数
        if (ValidateUtils.isNotEmpty(sortField)) {
            // orderType was set above only when an icon was given. The default button removes both
            // sort keys, so its query carries no sort at all.
            queryParams.put("orderWay", sortField);
        } else {
            queryParams.remove("orderWay");
            queryParams.remove("orderType");
        }

        // 默认重置分页
        queryParams.put("curPageNO", "1");
        // Every sort change starts again at page 1. shopId is rewritten as a string on each call,
        // so the value set by initData is the one sent.
        queryParams.put("shopId", shopId + "");
    }

    @Override
    public int getLayoutRes() {
        return R.layout.shop_productlist_view;
    }
}
