/*
 * Shows a paged, vertically scrolling list of shops with pull-to-refresh and pull-up loading. A
 * caller starts it with reload, which hands over the query map and fetches page 1. Refresh fetches
 * page 1 again, and load-more fetches the next page until totalPages is reached. Every fetch goes
 * through onLoadMore, which writes curPageNO into queryParams; on success it clears shops for page
 * 1 and appends the rows of later pages, so the adapter built over shops in initData sees them. A
 * failed request steps currentPage back so that the same page is tried again, and tapping a row
 * opens that shop's index screen.
 */
package com.symerio.platform.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.SearchHistoryStore;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.RecommendShopDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.activity.ShopIndexActivity;
import com.symerio.platform.ui.base.BaseFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 商铺列表
 */
public class ShopListFragment extends BaseFragment {
    // 布局控件
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    private EmptyWrapper emptyWrapper;
    private CommonAdapter<RecommendShopDto> adapter;

    /**
     * 客户端存储搜索关键字
     */
    SearchHistoryStore contextManager;

    /**
     * 查询参数
     * 当前页
     * 总页数
     */
    Map<String, String> queryParams = new HashMap<>();
    /**
     * The page last requested, starting at 1; handleResult uses it to decide whether to clear
     * shops.
     */
    private int currentPage = 1;
    /**
     * Page count from the last successful response. It is 0 before any response, so a load-more
     * pull at that point stops at once.
     */
    private int totalPages;

    /**
     * Backing list of the adapter. It is only cleared and appended to, never replaced, so the
     * adapter keeps seeing its contents.
     */
    private List<RecommendShopDto> shops = new ArrayList<>();

    @Override
    public void initView() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // 设置刷新主题监听器
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 开始查询，并初始化基础数据
     */
    public void reload(Map<String, String> queryParams) {
        this.contextManager = SearchHistoryStore.getInstance(getActivity());
        // 赋值所有查询条件
        this.queryParams = queryParams;
        // The caller's map becomes this fragment's queryParams, so onLoadMore writes curPageNO
        // into that same map object.
        currentPage = 1;
        // 请求到后台查询
        onLoadMore();
    }

    @Override
    public void initListener() {
        // 设置刷新监听事件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // finishRefresh(2000) closes the header after two seconds, whether or not the
                // request has returned.
                refreshlayout.finishRefresh(2000);
                currentPage = 1;
                // Load-more is turned back on, since reaching the last page turns it off.
                refreshlayout.setEnableLoadMore(true);
                onLoadMore();
            }
        });
        // 设置加载监听事件
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example: with totalPages 3, pulls at pages 1 and 2 fetch pages 2 and 3. The pull
                // at page 3 ends loading and disables it.
                if (currentPage < totalPages) {
                    refreshlayout.finishLoadMore(2000);
                    currentPage++;
                    // The outer class is named because a bare onLoadMore call here would resolve
                    // to this listener's own onLoadMore(RefreshLayout) overload.
                    ShopListFragment.this.onLoadMore();
                } else {
                    refreshlayout.finishLoadMore();
                    refreshlayout.setEnableLoadMore(false);
                }
            }
        });
    }

    @Override
    public void initData() {
        // 设置适配器
        adapter = new CommonAdapter<RecommendShopDto>(getActivity(), R.layout.indeshop_item, shops) {
            @Override
            protected void convert(ViewHolder holder, final RecommendShopDto shop, int position) {
                // 渲染视图
                if (ValidateUtils.isNotEmpty(shop.getBriefDesc())) {
                    holder.setText(R.id.tv_brief, shop.getBriefDesc());
                } else {
                    holder.setText(R.id.tv_brief, "这个店家很懒，什么也没留");
                }
                holder.setText(R.id.tv_sales, "月售" + shop.getSales() + "单");
                // Name and score are set only when present; otherwise those views are left as they
                // are.
                if (ValidateUtils.isNotEmpty(shop.getSiteName())) {
                    holder.setText(R.id.tv_shopName, shop.getSiteName());
                }
                if (ValidateUtils.isNotNull(shop.getScore())) {
                    holder.setText(R.id.tv_location, "评分：" + shop.getScore());
                }
                ImageLoader2.getInstance().loadUrl(getActivity(), shop.getLogo(), (ImageView) holder.getView(R.id.iv_shop));

                // 设置点击事件
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ShopIndexActivity.class);
                        // Removes ".0" from the ID's string form, so an ID printed as 12.0 is sent
                        // as "12".
                        intent.putExtra("shopId", (shop.getShopId() + "").replace(".0", ""));
                        startActivityWithLogin(intent, false);
                    }
                });
            }
        };
        // EmptyWrapper shows the empty_view layout instead of rows when the adapter has no items.
        // It is the adapter set on the RecyclerView, so it is the one notified of changes.
        emptyWrapper = new EmptyWrapper<>(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
    }

    @Override
    public void onClick(View v, int position) {

    }

    /**
     * 查询店铺列表
     */
    private void onLoadMore() {
        // curPageNO is written into the map before each request, so the map always carries the
        // page being fetched.
        queryParams.put("curPageNO", currentPage + "");
        RetrofitManager.getInstance(getActivity()).getApi().getShops(queryParams).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver() {
            public void handleResult(ResultDto result) {
                if (result.getStatus() == 1) {
                    // 设置分页
                    PageSupportDto page = result.getResult(PageSupportDto.class);
                    // totalPages is updated from every successful page, and load-more compares
                    // currentPage against it.
                    totalPages = page.getPageCount();
                    // Page 1 replaces the list and later pages append to it. E.g. a refresh with
                    // 10 shops shown, where page 1 returns 8, leaves 8.
                    if (currentPage == 1) {
                        shops.clear();
                    }
                    List<RecommendShopDto> shopList = page.getResultList(RecommendShopDto.class);
                    if (ValidateUtils.isNotEmptyCollection(shopList)) {
                        shops.addAll(shopList);
                    }
                    // emptyWrapper is null until initData has built the adapters. The data is
                    // still kept in shops.
                    if (emptyWrapper != null) {
                        emptyWrapper.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onNext(Object o) {
                handleResult((ResultDto) o);
            }

            @Override
            public void onError(Throwable e) {
                // Steps the counter back so the next load-more asks for the failed page again;
                // page 1 stays at 1. E.g. a failure on page 3 leaves currentPage at 2.
                if (currentPage > 1) {
                    currentPage--;
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_prod_list;
    }
}
