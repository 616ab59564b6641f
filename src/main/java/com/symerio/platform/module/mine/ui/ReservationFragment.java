/*
 * Shows the user's reservations as a paged, pull-to-refresh list. Pulling down resets to page 1,
 * and pulling up moves to the next page while pageNumber is below pageCount. Both go through
 * loadReservationPage, which hashes the response and applies it to the list only when it differs
 * from the last one applied. finishRefreshing then stops whichever animation loadMode names and
 * restores the flags, and a failed request rolls pageNumber back to the last page that loaded.
 */
package com.symerio.platform.module.mine.ui;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.symerio.platform.R;
import com.symerio.platform.api.OrderApi;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.Md5Utils;
import com.symerio.platform.entity.ReserVationBean;
import com.symerio.platform.http.BaseObserver;
import com.symerio.platform.http.RetrofitClient;
import com.symerio.platform.http.RxSchedulers;
import com.symerio.platform.module.mine.adapter.ReservationListAdapter;
import com.symerio.platform.ui.activity.LaunchAppointmentActivity;
import com.symerio.platform.ui.base.BaseLazyFragment;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约列表Fragment
 */
public class ReservationFragment extends BaseLazyFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private int loadMode = 0; // 1：下拉刷新；2：上拉加载更多；0：加载完毕
    /**
     * Page to request next. It is 1-based: the refresh listener resets it to 1, and handleData
     * clears the list only for page 1.
     */
    private int pageNumber = 1;
    /**
     * Page number of the last request that succeeded; restored into pageNumber when a request fails.
     */
    private int loadedPageNumber = 1;
    /**
     * Total pages from the last applied response; it starts at 1, so a pull-up before any data
     * arrives reports that there is no more.
     */
    private int pageCount = 1;
    private EmptyWrapper emptyWrapper;
    private ReservationListAdapter adapter;
    public List<ReserVationBean.ResultListBean> reservationList = new ArrayList<>();
    /**
     * Passed to BaseObserver as its loading flag; gesture loads set it false and finishRefreshing
     * sets it back to true.
     */
    private boolean showLoading = true;
    /**
     * MD5 of the JSON of the last response passed to handleData, used to skip any response
     * identical to it.
     */
    private String lastDataHash = "";

    @Override
    public void initViews() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void initListeners() {
        // The adapter works on reservationList itself, so handleData only changes that list and
        // notifies. The adapter must exist before initData attaches its click listener.
        adapter = new ReservationListAdapter(context, reservationList);
        // The wrapper, not the adapter, is set on the RecyclerView, so notifications go through it
        // and it can show empty_view when the list has no items.
        emptyWrapper = new EmptyWrapper(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
    }

    @Override
    public void initData() {

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears the no-more-data state a previous pull-up may have set, so pull-up works
                // again after a refresh.
                refreshLayout.setNoMoreData(false);
                //下拉刷新
                loadMode = 1;
                pageNumber = 1;
                showLoading = false;
                loadReservationPage();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMode = 2;
                showLoading = false;
                // With pageCount 3: from page 2 the number becomes 3 and a request is sent; at
                // page 3 the test fails and the footer is closed without a request.
                if (pageNumber < pageCount) {
                    pageNumber++;
                    loadReservationPage();
                } else {
                    //上拉加载  没有更多数据
                    loadMode = 0;
                    showLoading = true;
                    refreshLayout.finishLoadMore();
                    refreshLayout.setNoMoreData(true);
                    showToast("没有更多数据了");
                }
            }
        });

        adapter.setOnReservatClikcListener(new ReservationListAdapter.OnReservationClickListener() {
            @Override
            public void onReservationClick(String id) {
                Intent intent = new Intent(context, LaunchAppointmentActivity.class);
                // Strips ".0" from the id, so "42.0" becomes "42", before passing it to
                // LaunchAppointmentActivity; startActivityWithLogin receives true as its second
                // argument.
                intent.putExtra("id", id.replace(".0", ""));
                startActivityWithLogin(intent,true);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prod_list;
    }

    @Override
    public void loadData() {
        loadReservationPage();
    }

    public void loadReservationPage() {
        RetrofitClient.getInstance(context)
                .createService(OrderApi.class)
                .getReservationList(pageNumber)
                .compose(RxSchedulers.composeSchedulers())
                .subscribe(new BaseObserver<ReserVationBean>(context, showLoading) {
                    @Override
                    public void onSuccess(ReserVationBean reserVationBean) {
                        String json = JsonUtils.toJson(reserVationBean);
                        Logger.d("待预约数据："+json);
                        String dataHash = Md5Utils.md5(json);
                        // Recorded on every success, even when the data is unchanged, so a later
                        // failure rolls pageNumber back to this page.
                        loadedPageNumber = pageNumber;
                        // 数据未变化时不刷新列表
                        if (!lastDataHash.equals(dataHash)) {
                            lastDataHash = dataHash;
                            handleData(reserVationBean);
                        }

                        finishRefreshing();
                    }

                    @Override
                    public void handleFailure(int code, String message) {
                        super.handleFailure(code, message);
                        // Undoes the pull-up increment: if page 3 fails after page 2 loaded,
                        // pageNumber returns to 2 and the next pull-up asks for page 3 again.
                        pageNumber = loadedPageNumber;
                        finishRefreshing();
                    }
                });
    }

    private void handleData(ReserVationBean bean) {
        pageCount = (int) bean.pageCount;
        List<ReserVationBean.ResultListBean> list = bean.resultList;
        // Page 1 replaces the list and later pages append to it, which is why a refresh must set
        // pageNumber to 1 before loading.
        if (pageNumber == 1) {
            reservationList.clear();
        }
        reservationList.addAll(list);

        // Notifies the wrapper rather than the adapter, so the empty view is checked again.
        emptyWrapper.notifyDataSetChanged();
    }

    private void finishRefreshing() {
        //完成加载动画
        if (loadMode == 2) {
            refreshLayout.finishLoadMore();
        } else if (loadMode == 1) {
            refreshLayout.finishRefresh();
        }
        loadMode = 0;
        showLoading = true;
    }
}
