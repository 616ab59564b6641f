/*
 * Loads a shop's newly listed products in one request and shows them in a two-column grid. It
 * switches to an empty-state panel when the list is empty or the status is not 1. initView sets up
 * the grid, adapter, refresh layout and empty panel, initListener wires pull-to-refresh and item
 * taps, and initData reads the shop ID from the arguments and runs the first load. Pull-to-refresh
 * posts a delayed message that refreshHandler turns into a reload, and onDestroyView removes that
 * message if it is still pending. Item taps open the product screen for the entry at that
 * position.
 */
package com.symerio.platform.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.adapter.ShopProductAdapter;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.NetworkUtils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.common.utils.VpSwipeRefreshLayout;
import com.symerio.platform.entity.AppStoreProductDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.activity.ProductActivity;
import com.symerio.platform.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ShopNewestFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * 产品列表
     */
    private VpSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ShopProductAdapter adapter;

    /**
     * 产品内存库
     */
    private List<AppStoreProductDto> products = new ArrayList<>();

    /**
     * 店铺ID
     */
    private long shopId;

    /**
     * 列表为空
     */
    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyTitle;
    private TextView emptySubTitle;

    /**
     * 数据刷新回调
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // 272 is the code that onRefresh posts and onDestroyView removes; any other message is
            // ignored.
            if (msg.what == 272) {
                // onLoadMore only subscribes, so the spinner stops here, before the response comes
                // back.
                onLoadMore();
                // 此处获取获取数据网络请求后获取到数据并刷新显示
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    @Override
    public void initView() {
        // 设置RecyclerView
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        // 设置布局管理器
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShopProductAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout = (VpSwipeRefreshLayout) findView(R.id.id_swipe_ly);

        // 初始化列表为空类
        emptyLayout = (LinearLayout) findView(R.id.llListEmpty);
        // Hidden until handleResult finds no products or a status other than 1.
        emptyLayout.setVisibility(View.GONE);
        emptyIcon = (ImageView) findView(R.id.ivListEmpty);
        emptyTitle = (TextView) findView(R.id.tvListEmptyTitle);
        emptySubTitle = (TextView) findView(R.id.tvListEmptySubTitle);
    }

    public static ShopNewestFragment newInstance(Long shopId) {
        ShopNewestFragment productNewestListFragment = new ShopNewestFragment();
        Bundle args = new Bundle();
        // Unboxing the Long throws NullPointerException when shopId is null.
        args.putLong("shopId", shopId);
        productNewestListFragment.setArguments(args);
        return productNewestListFragment;
    }

    @Override
    public void initListener() {
        // 设置刷新视图监听
        swipeRefreshLayout.setOnRefreshListener(this);

        // item定义按钮事件
        adapter.setOnItemClickListener(new ShopProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // products holds the list last passed to the adapter, so the position maps to the
                // tapped product.
                AppStoreProductDto productDto = products.get(position);
                Intent intent = new Intent(getActivity(), ProductActivity.class);
                intent.putExtra("id", productDto.getProdId() + "");
                intent.putExtra("kind", 0);
                startActivityWithLogin(intent, false);
            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the ID written by onSaveInstanceState, defaulting to 0.
            this.shopId = savedInstanceState.getLong("shopId", 0L);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("shopId", this.shopId);
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            // When arguments exist, their ID replaces the current one before the first load.
            this.shopId = getArguments().getLong("shopId");
        }
        onLoadMore();
    }

    /**
     * 查询上新商品
     */
    private void onLoadMore() {
        // The request runs on the io scheduler and is observed on the main thread, so the callback
        // can update views.
        RetrofitManager.getInstance(getActivity()).getApi().getNewestProducts(shopId, shopId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver() {
            public void handleResult(ResultDto result) {
                // 如果查询产品有数据
                if (result.getStatus() == 1) {
                    // 查询到产品
                    products = result.getResultList(AppStoreProductDto.class);
                    adapter.setProducts(products);
                    recyclerView.setVisibility(View.VISIBLE);
                    // A status-1 result with an empty list still clears the grid and then shows
                    // the panel with the newest-goods message. A non-empty list hides the panel
                    // again.
                    if (ValidateUtils.isEmptyCollection(products)) {
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        emptyTitle.setText("店铺内暂时还没有上新商品");
                        emptySubTitle.setText("可以去看看其他商品");
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Other statuses leave the grid's previous products in place and only show the
                    // panel.
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    emptyTitle.setText("店铺内暂时还没有上新商品");
                    emptySubTitle.setText("可以去看看其他商品");
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNext(Object o) {
                handleResult((ResultDto) o);
            }

            // A failed request leaves the screen unchanged.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onRefresh() {
        // 如果网路存在，才尝试联网刷新，否则无法刷新
        if (NetworkUtils.isNetworkConnected(getActivity()) && (NetworkUtils.isWifiConnected(getActivity()) || NetworkUtils.isMobileConnected(getActivity()))) {
            // 2s后执行查询刷新
            refreshHandler.sendEmptyMessageDelayed(272, 2000L);
        } else {
            // Refreshing needs a connection that is Wi-Fi or mobile. Otherwise the user is told,
            // and the spinner stops without a reload.
            AppUtils.showCenterToast(getActivity(), "没有网络，无法刷新数据");
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Removing pending 272 messages stops a delayed reload from running after the views are
        // gone.
        refreshHandler.removeMessages(272);
        super.onDestroyView();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_recycler;
    }

    @Override
    public void onClick(View v, int position) {
    }
}
