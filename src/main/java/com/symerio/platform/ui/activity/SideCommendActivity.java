/*
 * Shows a two-column, paged list of nearby recommended items, fetched with the current page and
 * the stored lat and lon values. initData builds the item adapter over items, wraps it with an
 * empty view and loads page 1. Pull-to-refresh resets currentPage to 1 and reloads, and load-more
 * advances currentPage while it is below totalPages. Each successful response either replaces
 * items (page 1) or appends to them, then redraws through the wrapper.
 */
package com.symerio.platform.ui.activity;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.SearchHistoryStore;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.SideCommendDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.base.BaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 附近推荐
 */
public class SideCommendActivity extends BaseActivity {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommonAdapter<SideCommendDto> adapter;
    LinearLayoutManager layoutManager;
    private EmptyWrapper wrapper;

    /**
     * Page number sent to the server, starting at 1. It is moved before each request and moved
     * back when a load-more fails.
     */
    private int currentPage = 1;
    /**
     * Page count from the latest successful response. It starts at 0, so a load-more before any
     * response finds 1 < 0 false and disables loading more.
     */
    private int totalPages;
    /**
     * Handed to the adapter in initData and only changed in place, never reassigned.
     */
    private List<SideCommendDto> items = new ArrayList<>();

    @Override
    public void initView() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        // GridLayoutManager extends LinearLayoutManager, which is why the field's type accepts
        // this two-column manager.
        layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initListener() {
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Closes the header after 2000 ms whatever loadData returns. Load-more is
                // re-enabled because reaching the last page switches it off.
                refreshlayout.finishRefresh(2000);
                currentPage = 1;
                refreshlayout.setEnableLoadMore(true);
                loadData();
            }
        });
        //上拉加载更多
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example with totalPages 3: pulls from pages 1 and 2 load pages 2 and 3. At page
                // 3 the check fails, the footer closes and load-more stays off until the next
                // refresh.
                if (currentPage < totalPages) {
                    refreshlayout.finishLoadMore(2000);
                    currentPage++;
                    loadData();
                } else {
                    refreshlayout.finishLoadMore();
                    refreshlayout.setEnableLoadMore(false);
                }
            }
        });
    }

    @Override
    public void initData() {
        setTitleText("附近推荐");
        adapter = new CommonAdapter<SideCommendDto>(this, R.layout.item_side_commend, items) {
            @Override
            protected void convert(ViewHolder holder, SideCommendDto dto, int position) {
                holder.setText(R.id.tvName, dto.getName());
                holder.setText(R.id.tvCash, "¥ " + dto.getCash());
                holder.setText(R.id.tv_buy, dto.getBuys() + "人已购买");
                holder.setText(R.id.tv_place, dto.getSiteName());
                // Distance is formatted through the two_float string resource, then km is
                // appended.
                holder.setText(R.id.tv_instance, String.format(getResources().getString(R.string.two_float), dto.getDistance()) + "km");
                ImageLoader2.getInstance().loadUrl(SideCommendActivity.this, dto.getPic(), (ImageView) holder.getView(R.id.ivProdPic));
            }
        };
        wrapper = new EmptyWrapper<>(adapter);
        wrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(wrapper);
        loadData();
    }

    private void loadData() {
        SearchHistoryStore instance = SearchHistoryStore.getInstance(this);
        // The request runs on the io scheduler, and results arrive on the main thread, where items
        // and the wrapper are changed.
        RetrofitManager.getInstance(this).getApi().getSideCommendList(currentPage, instance.getString("lat", new String[]{""}), instance.getString("lon", new String[]{""}))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Undoes the increment from onLoadMore so a later load-more asks for the
                        // same page again. A failure on page 1 changes nothing.
                        if (currentPage > 1) {
                            currentPage--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    public void handleResult(ResultDto resultDto) {
                        // Only status 1 is handled; any other status leaves items, totalPages and
                        // currentPage as they were.
                        if (resultDto.getStatus() == 1) {
                            PageSupportDto result = resultDto.getResult(PageSupportDto.class);
                            totalPages = result.getPageCount();
                            // Page 1 replaces the list and later pages append, so a refresh does
                            // not duplicate rows.
                            if (currentPage == 1) {
                                items.clear();
                            }
                            List<SideCommendDto> nashListVoList = result.getResultList(SideCommendDto.class);
                            if (ValidateUtils.isNotEmptyCollection(nashListVoList)) {
                                items.addAll(nashListVoList);
                            }
                            // The RecyclerView holds the wrapper, so the wrapper is notified
                            // rather than the inner adapter.
                            wrapper.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v, int id) {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_side_commend;
    }
}
