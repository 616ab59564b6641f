/*
 * Shows favorite shops as a paged list with pull-to-refresh and load-more; a row opens its shop,
 * and its cancel button removes the favorite after a confirm dialog. The refresh and load-more
 * listeners set currentPage, then call the private onLoadMore, which requests that page. A
 * successful response overwrites currentPage and totalPages with the server's values, replaces
 * dataList on page 1 and appends on later pages. The delete path and the list share dataList: a
 * successful delete finds the row by its fsId, removes it and notifies the empty wrapper.
 * Responses are handled on the main thread.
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
import com.symerio.platform.common.utils.TipDialog;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.FavShopDto;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.activity.ShopIndexActivity;
import com.symerio.platform.ui.base.BaseFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺收藏
 */
public class FavShopFragment extends BaseFragment {
    /**
     * Only one confirm dialog can be open at a time. Cancel taps are ignored while it is
     * showing; one closed by back is replaced on the next tap.
     */
    private TipDialog confirmDialog = null;

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager; // recyclerView的布局管理器
    /**
     * Page last requested or last confirmed by the server; 1 makes the first request from initData
     * ask for page 1.
     */
    private int currentPage = 1;
    /**
     * Zero until the first successful load, so an early load-more fails the currentPage <
     * totalPages check and disables load-more.
     */
    private int totalPages;//服务端计算得到
    private CommonAdapter<FavShopDto> adapter;
    /**
     * Backing list of the adapter. Edits here take effect once emptyWrapper is notified.
     */
    private List<FavShopDto> dataList = new ArrayList<>();// 数据集合
    /**
     * This is the adapter set on the RecyclerView, so it is the one notified; it shows empty_view
     * when dataList is empty.
     */
    private EmptyWrapper emptyWrapper;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_prod_list;
    }

    @Override
    public void onClick(View view, int position) {

    }

    /**
     * This must run before initListener and initData, which use refreshLayout and recyclerView.
     */
    @Override
    public void initView() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        // recyclerView设置线性布局
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL); // 设置垂直方向
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {//设置下拉刷新监听
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The header closes after 2000 ms regardless of how long the request takes.
                refreshlayout.finishRefresh(2000);
                currentPage = 1;
                // Load-more may have been switched off at the last page, so a refresh turns it
                // back on.
                refreshlayout.setEnableLoadMore(true);
                onLoadMore();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {//设置上拉加载更多
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example: on page 1 of 4, page 2 is requested. On page 4 of 4 the footer closes
                // at once and load-more stays off until the next pull-down.
                if (currentPage < totalPages) {
                    refreshlayout.finishLoadMore(2000);
                    currentPage++;
                    FavShopFragment.this.onLoadMore();
                } else {
                    refreshlayout.finishLoadMore();
                    refreshlayout.setEnableLoadMore(false);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Rows are bound from dataList. After a successful cancel the row is removed by its fsId.
        adapter = new CommonAdapter<FavShopDto>(getActivity(), R.layout.fav_shop_item, dataList) {
            @Override
            protected void convert(ViewHolder holder, final FavShopDto item, final int position) {
                holder.setText(R.id.tv_name, item.getSiteName());
                holder.setText(R.id.tv_num, item.getScore());
                ImageLoader2.getInstance().loadUrl(getContext(), item.getShopPic(), (ImageView) holder.getView(R.id.iv_pic));
                holder.getView(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (confirmDialog == null || !confirmDialog.isShowing()) {
                            confirmDialog = new TipDialog(getActivity(), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Only the sure button removes the favorite. Any button sets
                                    // confirmDialog to null, so the next cancel tap opens a new
                                    // dialog.
                                    if (view.getId() == R.id.dialog_btn_sure) {
                                        // The row's fsId is what the server deletes and also what
                                        // finds the row afterwards.
                                        cancelShopFav(item.getFsId());
                                        confirmDialog.dismiss();
                                    }
                                    confirmDialog = null;
                                }
                            });
                            confirmDialog.setMessage("是否取消收藏");
                            confirmDialog.showMessage();
                            confirmDialog.show();
                        }
                    }
                });

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), ShopIndexActivity.class);
                        // Every ".0" is stripped from shopId, so "8.0" is passed as "8" under the
                        // "shopId" extra.
                        intent.putExtra("shopId", item.getShopId().replace(".0", ""));
                        startActivityWithLogin(intent, false);
                    }
                });

            }
        };

        emptyWrapper = new EmptyWrapper<>(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
        // Loads page 1 once the wrapper is on the RecyclerView.
        onLoadMore();
    }

    // 取消收藏店铺
    private void cancelShopFav(final String prodId) {
        // The fsId is sent with every ".0" removed, while the lookup below compares the unstripped
        // value with each row's fsId.
        RetrofitManager.getInstance(getActivity()).getAuthApi().deleteFavoriteShop(prodId.replace(".0", ""))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    public void handleResult(ResultDto dto) {
                        // Any status other than 1 keeps the row and shows the server's message.
                        if (dto.getStatus() == 1) {
                            // The row is found by its fsId, as the list may have changed since bind.
                            for (int i = 0; i < dataList.size(); i++) {
                                if (prodId.equals(dataList.get(i).getFsId())) {
                                    dataList.remove(i);
                                    break;
                                }
                            }
                            // Notifying the wrapper lets it show the empty view after the last row
                            // is removed.
                            emptyWrapper.notifyDataSetChanged();
                            showToast("取消收藏成功");
                        } else
                            showToast(dto.getMsg());
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    private void onLoadMore() {//加载更多数据
        // Records which page this request is for, since currentPage may be changed by another
        // gesture before the reply.
        final int requestedPage = currentPage;
        RetrofitManager.getInstance(getActivity()).getAuthApi().getFavoriteShops(currentPage)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    public void handleResult(ResultDto dto) {
                        // With any other status the list, page fields and screen stay as they
                        // were.
                        if (dto.getStatus() == 1) {
                            PageSupportDto result = dto.getResult(PageSupportDto.class);
                            // The server's page number and page count become the local state that
                            // the load-more listener checks.
                            currentPage = result.getCurrPage();
                            totalPages = result.getPageCount();
                            currentPage = result.getCurrPage();
                            totalPages = result.getPageCount();
                            List<FavShopDto> resultList = result.getResultList(FavShopDto.class);
                            // Page 1 starts the list over and later pages add to it; after 10
                            // rows, a page 2 of 10 rows leaves 20.
                            if (currentPage == 1) dataList.clear();
                            // An empty or null page adds no rows, but the wrapper is still
                            // notified.
                            if (ValidateUtils.isNotEmptyCollection(resultList))
                                dataList.addAll(resultList);
                            emptyWrapper.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only an unchanged page above 1 is rolled back: a failed page 2 sets
                        // currentPage to 1 so page 2 is asked for again. If a refresh reset the
                        // page meanwhile, it is left alone.
                        if (currentPage == requestedPage && requestedPage > 1)
                            currentPage = requestedPage - 1;
                        showToast("加载失败");
                    }
                });
    }
}
