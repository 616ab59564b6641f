/*
 * Shows favorite sites in a paged list backed by FavSiteAdapter, with a separate empty layout that
 * this class shows or hides itself. Pull-down and load-more set currentPage and loadMode and call
 * loadData. Its callbacks use loadMode to choose between appending and passing the page to upData,
 * and to roll back the page on failure. The private onLoadMore then closes whichever indicator
 * loadMode names and resets it to 0. Tapping a row opens the site; confirming a cancel deletes the
 * favorite and removes the row at the tapped position.
 */
package com.symerio.platform.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.symerio.platform.R;
import com.symerio.platform.adapter.FavSiteAdapter;
import com.symerio.platform.common.utils.TipDialog;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.FavSiteDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.activity.SiteIndexActivity;
import com.symerio.platform.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FavSiteFragment extends BaseFragment {
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Shown or hidden by the response handlers according to what is in dataList.
     */
    private LinearLayout emptyLayout;
    /**
     * Starts at 1, so before the first response a load-more on page 1 only closes the footer.
     */
    private int totalPages = 1;
    private int currentPage = 1;
    /**
     * This same list is given to FavSiteAdapter in initView.
     */
    private List<FavSiteDto.ResultListBean> dataList = new ArrayList<>();//数据集合,创建适配器的时候用到
    private FavSiteAdapter adapter;
    /**
     * Holds the open confirm dialog. A cancel tap while it is showing is ignored, and any button
     * on it sets this back to null.
     */
    private TipDialog confirmDialog = null;
    // 0: 无, 1: 下拉刷新, 2: 上拉加载
    private int loadMode = 0;
    LinearLayoutManager layoutManager; // recyclerView的布局管理器

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_prod_list;
    }

    @Override
    public void onClick(View view, int position) {

    }

    @Override
    public void initView() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        emptyLayout = (LinearLayout) findView(R.id.llListEmpty);

        // recyclerView设置线性布局
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL); // 设置垂直方向
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created here because initListener attaches its click listener and initData
        // fills it, so initView must run first.
        adapter = new FavSiteAdapter(getActivity(), dataList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always restarts at page 1. Mode 1 sends the reply to upData and makes
                // onLoadMore close the header.
                currentPage = 1;
                loadMode = 1;
                loadData(currentPage);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example: on page 1 of 2, page 2 is requested in mode 2. On page 2 of 2 the
                // footer is closed and loadMode cleared without any request.
                if (currentPage < totalPages) {
                    currentPage++;
                    loadMode = 2;
                    loadData(currentPage);
                } else {
                    refreshlayout.finishLoadMore();
                    loadMode = 0;
                }
            }
        });

        adapter.setOnItemClickListener(new FavSiteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // siteId is turned into text, stripped of ".0" and parsed, so a value printing as
                // "7.0" becomes 7. Text that is still not a plain integer makes parseInt throw.
                int ff =
                        Integer.parseInt(("" + dataList.get(position).siteId).replace(".0", ""));
                Intent intent = new Intent(getActivity(), SiteIndexActivity.class);
                intent.putExtra("siteId", ff);
                startActivityWithLogin(intent, false);
            }

            @Override
            public void onItemCancel(int position) {
                if (confirmDialog == null || !confirmDialog.isShowing()) {
                    confirmDialog = new TipDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getId() == R.id.dialog_btn_sure) {
                                // The id is read from dataList when sure is pressed, at the
                                // position passed in when cancel was tapped.
                                int ff =
                                        Integer.parseInt(("" + dataList.get(position).siteId).replace(".0", ""));
                                deleteFavorite(ff, position);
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
    }

    @Override
    public void initData() {
        // Initial load of page 1 in mode 0, which takes the upData path and closes no indicator.
        loadData(currentPage);
    }

    private void deleteFavorite(int favoriteId, final int position) {
        RetrofitManager.getInstance(getActivity()).getAuthApi().deleteFavoriteSite(favoriteId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    public void handleResult(ResultDto dto) {
                        if (dto.getStatus() == 1) {
                            // The row is removed at the position passed in, and the empty layout
                            // then follows the new list size.
                            adapter.removeData(position);
                            emptyLayout.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
                            showToast("操作成功");
                        } else {
                            // Both a non-1 status and a failed request keep the row.
                            showToast("操作失败");
                        }
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("操作失败");
                    }
                });
    }

    private void loadData(int page) {
        RetrofitManager.getInstance(getActivity()).getAuthApi().getFavoriteSites(page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    public void handleResult(ResultDto dto) {
                        if (dto.getStatus() == 1) {
                            FavSiteDto result = dto.getResult(FavSiteDto.class);
                            // This is the only place totalPages changes; the cast narrows
                            // pageCount to int.
                            totalPages = (int) result.pageCount;
                            List<FavSiteDto.ResultListBean> resultList = result.resultList;
                            // The empty layout shows when the page has no rows, unless this is a
                            // load-more and rows are already listed. For example, an empty page 3
                            // under 20 shown rows keeps it hidden.
                            emptyLayout.setVisibility((resultList == null || resultList.size() <= 0) && (loadMode != 2 || dataList.size() == 0) ? View.VISIBLE : View.GONE);
                            // Mode 2 appends; modes 0 and 1 pass the page to upData. A null list
                            // skips both.
                            if (loadMode == 2) {
                                if (resultList != null)
                                    adapter.addData(resultList);
                            } else {
                                if (resultList != null)
                                    adapter.upData(resultList);
                            }

                        } else {
                            // A load-more that came back with a non-1 status is undone, so the
                            // same page is asked for next time.
                            if (loadMode == 2) currentPage--;
                            emptyLayout.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
                        }
                    }

                    @Override
                    public void onFinished() {
                        // Closes the indicator for the current mode and resets loadMode.
                        onLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The rollback has to come before onLoadMore, which sets loadMode to 0.
                        if (loadMode == 2) currentPage--;
                        onLoadMore();
                        emptyLayout.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * Loads nothing: it ends the footer for mode 2 and the header for mode 1, closes nothing for
     * 0, and then resets loadMode to 0.
     */
    private void onLoadMore() {
        if (loadMode == 2) {
            refreshLayout.finishLoadMore();
        } else if (loadMode == 1) {
            refreshLayout.finishRefresh();
        }
        loadMode = 0;
    }
}
