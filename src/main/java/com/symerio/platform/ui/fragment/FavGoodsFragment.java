/*
 * Shows favorite products as a paged list with pull-to-refresh and load-more, and lets a row open
 * its product page or be removed after a confirm dialog. Pull-down sets currentPage to 1 and
 * load-more raises it by one; both then call the private onLoadMore, which requests that page. On
 * success it takes currPage and pageCount from the server, clears dataList when the page is 1 and
 * appends the rows. currentPage, totalPages and dataList are shared by the listeners, the request
 * callbacks and the adapter, and results are observed on the main thread. A confirmed cancel sends
 * a delete request and, on success, drops the matching row from dataList.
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
import com.symerio.platform.entity.FavProdDto;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.activity.ProductActivity;
import com.symerio.platform.ui.base.BaseFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品收藏
 */
public class FavGoodsFragment extends BaseFragment {
    /**
     * Only one confirm dialog can be open at a time. Cancel taps are ignored while it is
     * showing; one closed by back is replaced on the next tap.
     */
    private TipDialog confirmDialog = null;

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager; // recyclerView的布局管理器
    /**
     * Page last requested or last reported by the server. It starts at 1, so the first request
     * from initData asks for page 1.
     */
    private int currentPage = 1;
    /**
     * Stays 0 until the first successful load, so a load-more gesture before then fails the
     * currentPage < totalPages check and turns load-more off.
     */
    private int totalPages;//服务端计算得到
    private CommonAdapter<FavProdDto> adapter;
    /**
     * Also the adapter's backing list, so rows change only by editing this list and then notifying
     * emptyWrapper.
     */
    private List<FavProdDto> dataList = new ArrayList<>();// 数据集合
    /**
     * Wraps the adapter so empty_view shows while dataList has no rows. Notifications go to this
     * wrapper because it, not the inner adapter, is set on the RecyclerView.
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
     * This must run before initListener and initData, which both use refreshLayout and recyclerView.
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
                // Closes the header after 2000 ms whether or not the request has returned by then.
                refreshlayout.finishRefresh(2000);
                currentPage = 1;
                // Turns load-more back on, because the load-more listener switches it off once the
                // last page is reached.
                refreshlayout.setEnableLoadMore(true);
                onLoadMore();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {//设置上拉加载更多
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example: with currentPage 2 and totalPages 3, the page becomes 3 and is
                // requested. At 3 of 3 the else branch closes the footer at once and keeps
                // load-more off until the next pull-down.
                if (currentPage < totalPages) {
                    refreshlayout.finishLoadMore(2000);
                    currentPage++;
                    FavGoodsFragment.this.onLoadMore();
                } else {
                    refreshlayout.finishLoadMore();
                    refreshlayout.setEnableLoadMore(false);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Rows are bound from dataList. After a successful cancel the row is removed by its id.
        adapter = new CommonAdapter<FavProdDto>(getActivity(), R.layout.fav_goods_item, dataList) {
            @Override
            protected void convert(ViewHolder holder, final FavProdDto item, final int position) {

                holder.setText(R.id.tv_name, item.getProdName());
                holder.setText(R.id.tv_price, item.getPrice());
                ImageLoader2.getInstance().loadUrl(getContext(), item.getPic(), (ImageView) holder.getView(R.id.iv_pic));
                holder.getView(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (confirmDialog == null || !confirmDialog.isShowing()) {
                            confirmDialog = new TipDialog(getActivity(), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Only the sure button sends the cancel. Any button clears
                                    // confirmDialog, so the next tap builds a new dialog.
                                    if (view.getId() == R.id.dialog_btn_sure) {
                                        // item is the row bound when the dialog opened, and its id
                                        // finds that row again after the request succeeds.
                                        cancelGoodsFav(item.getId());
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
                        Intent intent = new Intent(getActivity(), ProductActivity.class);
                        // The product id is made into a string by concatenation before it goes
                        // under the "id" extra.
                        intent.putExtra("id", "" + item.getProdId());
                        startActivity(intent);
                    }
                });

            }
        };

        emptyWrapper = new EmptyWrapper<>(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
        // The first request, for page 1, runs after the wrapper is attached, so its rows have
        // somewhere to show.
        onLoadMore();
    }

    // 取消收藏商品
    private void cancelGoodsFav(final String prodId) {
        // Every ".0" in the id is removed before sending, so "12.0" goes out as "12". The
        // unstripped prodId is still what gets compared with row ids below.
        RetrofitManager.getInstance(getActivity()).getAuthApi().deleteFavoriteProd(prodId.replace(".0", ""))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    public void handleResult(ResultDto dto) {
                        // Only status 1 removes the row. Any other status shows the server's
                        // message and leaves the list unchanged.
                        if (dto.getStatus() == 1) {
                            // The row is found by its id, as the list may have changed since bind.
                            for (int i = 0; i < dataList.size(); i++) {
                                if (prodId.equals(dataList.get(i).getId())) {
                                    dataList.remove(i);
                                    break;
                                }
                            }
                            // The wrapper is notified so it can switch to the empty view when the
                            // last row goes.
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
                        // A failed request leaves the row in the list.
                        showToast("取消收藏失败");
                    }
                });
    }

    private void onLoadMore() {//加载更多数据
        // Holds the page this request asked for, since a refresh or load-more can change
        // currentPage before the response arrives.
        final int requestedPage = currentPage;
        RetrofitManager.getInstance(getActivity()).getAuthApi().getFavoriteProducts(currentPage)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    public void handleResult(ResultDto dto) {
                        // A status other than 1 changes nothing here: no rows, no page fields and
                        // no toast.
                        if (dto.getStatus() == 1) {
                            PageSupportDto result = dto.getResult(PageSupportDto.class);
                            // The server's currPage and pageCount replace the local values, so
                            // later load-more checks use what the server reported.
                            currentPage = result.getCurrPage();
                            totalPages = result.getPageCount();
                            currentPage = result.getCurrPage();
                            totalPages = result.getPageCount();
                            List<FavProdDto> resultList = result.getResultList(FavProdDto.class);
                            // Page 1 replaces the list and later pages append. For example, a
                            // refresh returning 5 rows leaves exactly those 5, while page 2 with 5
                            // rows after 10 gives 15.
                            if (currentPage == 1) dataList.clear();
                            // A null or empty page adds nothing, but the wrapper is still notified
                            // so a cleared list shows the empty view.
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
                        // Rolls the page back only when nothing else changed it meanwhile and it
                        // was past page 1. A failed load of page 3 returns currentPage to 2, so
                        // the next load-more asks for 3 again; a failed page 1 stays at 1.
                        if (currentPage == requestedPage && requestedPage > 1)
                            currentPage = requestedPage - 1;
                        showToast("加载失败");
                    }
                });
    }
}
