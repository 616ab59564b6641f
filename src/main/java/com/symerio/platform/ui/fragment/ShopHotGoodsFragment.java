/*
 * Loads a shop's hot-selling products in one request and shows them in a two-column grid, with an
 * empty-state panel when the server returns none or a non-success status. initView builds the
 * grid, adapter and empty panel, initListener wires pull-to-refresh and item taps, and initData
 * reads the shop ID and fires the first load. A pull-to-refresh posts a delayed message to
 * refreshHandler, which reloads and stops the spinner; onDestroyView cancels any such message
 * still pending. Tapping an item opens the product screen for the entry at that position in
 * products.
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

public class ShopHotGoodsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * 店铺ID
     */
    public long shopId;
    /**
     * 视图控件
     */
    private VpSwipeRefreshLayout swipeRefreshLayout;
    /**
     * 产品列表
     */
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ShopProductAdapter adapter;

    /**
     * 产品内存库
     */
    private List<AppStoreProductDto> products = new ArrayList<>();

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

            // 272 is the code that onRefresh posts and onDestroyView removes; messages with any
            // other code are ignored.
            if (msg.what == 272) {
                // onLoadMore only starts the request, so the spinner stops as soon as the request
                // is sent, not when the results arrive.
                onLoadMore();
                // 此处获取获取数据网络请求后获取到数据并刷新显示
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    /**
     * 使用newInstance方法来实例化这个fragment
     */
    public static ShopHotGoodsFragment newInstance(Long shopId) {
        ShopHotGoodsFragment productHotListFragment = new ShopHotGoodsFragment();
        Bundle args = new Bundle();
        // Unboxing the Long throws NullPointerException when shopId is null.
        args.putLong("shopId", shopId);
        productHotListFragment.setArguments(args);
        return productHotListFragment;
    }

    @Override
    public void initView() {
        // 设置RecyclerView
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        // 设置布局管理器
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShopProductAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // 初始化列表为空类
        emptyLayout = (LinearLayout) findView(R.id.llListEmpty);
        // The panel starts hidden, and handleResult shows it when there is nothing to list.
        emptyLayout.setVisibility(View.GONE);
        emptyIcon = (ImageView) findView(R.id.ivListEmpty);
        emptyTitle = (TextView) findView(R.id.tvListEmptyTitle);
        emptySubTitle = (TextView) findView(R.id.tvListEmptySubTitle);

        swipeRefreshLayout = (VpSwipeRefreshLayout) findView(R.id.id_swipe_ly);
    }

    @Override
    public void initListener() {
        // 设置刷新视图监听
        swipeRefreshLayout.setOnRefreshListener(this);

        // item定义按钮事件
        adapter.setOnItemClickListener(new ShopProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // products is replaced on each successful load, and that same list is given to the
                // adapter, so the tapped position indexes the list shown on screen.
                AppStoreProductDto productDto = products.get(position);
                Intent intent = new Intent(getActivity(), ProductActivity.class);
                // The product ID is sent as a string extra, together with kind 0.
                intent.putExtra("id", productDto.getProdId() + "");
                intent.putExtra("kind", 0);
                startActivityWithLogin(intent, false);
            }
        });
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            // Without arguments, shopId keeps its current value, which is 0 if nothing has set it.
            this.shopId = getArguments().getLong("shopId");
        }
        onLoadMore();
    }

    @Override
    public void onClick(View v, int position) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the ID saved by onSaveInstanceState, or 0 if the key is absent.
            this.shopId = savedInstanceState.getLong("shopId", 0L);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("shopId", this.shopId);
    }

    /**
     * 查询列表
     */
    private void onLoadMore() {
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // handleResult can change views directly.
        RetrofitManager.getInstance(getActivity()).getApi().getHotProducts(shopId, shopId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver() {
            public void handleResult(ResultDto result) {
                // 如果查询产品有数据
                if (result.getStatus() == 1) {
                    // 查询到产品
                    products = result.getResultList(AppStoreProductDto.class);
                    emptyLayout.setVisibility(View.GONE);
                    adapter.setProducts(products);
                    recyclerView.setVisibility(View.VISIBLE);
                    // A status-1 result with an empty list still reaches the adapter, so the grid
                    // is cleared. The empty panel is then shown with the hot-goods message.
                    if (ValidateUtils.isEmptyCollection(products)) {
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        emptyTitle.setText("店铺内暂时还没有热卖商品");
                        emptySubTitle.setText("可以去看看其他商品");
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On any other status the adapter keeps its previous products, and only the
                    // empty panel is shown.
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    emptyTitle.setText("店铺内暂时还没有热卖商品");
                    emptySubTitle.setText("可以去看看其他商品");
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNext(Object o) {
                handleResult((ResultDto) o);
            }

            // Errors change nothing on screen: the grid and the panel stay as they were.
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
            // Refreshing needs a connection that is Wi-Fi or mobile. Without one, the user sees a
            // toast, the spinner stops at once and no message is posted.
            AppUtils.showCenterToast(getActivity(), "没有网络，无法刷新数据");
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Removing pending 272 messages stops a delayed refresh from calling onLoadMore and
        // swipeRefreshLayout after the view is gone.
        refreshHandler.removeMessages(272);
        super.onDestroyView();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_recycler;
    }
}
