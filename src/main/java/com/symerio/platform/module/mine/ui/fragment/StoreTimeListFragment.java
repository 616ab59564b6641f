/*
 * Lists stored-time orders, optionally filtered by an order status, in a paged pull-to-refresh
 * list with per-row detail, action and delete handling. initListeners builds the adapter and its
 * EmptyWrapper, and initData then attaches the refresh, load-more and row click listeners to that
 * adapter, so initListeners has to run first. loadData sends the first request. requestData,
 * bindData and finishRefresh share pageNo, pageCount, refreshMode and showLoading, and orders
 * marked deleted are dropped as each page is bound. A delete asks for confirmation in a dialog,
 * then calls a separate API and removes the row by its position on success.
 */
package com.symerio.platform.module.mine.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.symerio.platform.R;
import com.symerio.platform.api.StoreTimeApi;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.Md5Utils;
import com.symerio.platform.common.utils.TipDialog;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.OrderDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.http.BaseObserver;
import com.symerio.platform.http.RetrofitClient;
import com.symerio.platform.http.RxSchedulers;
import com.symerio.platform.module.mine.adapter.StoreTimeListAcapter;
import com.symerio.platform.module.mine.entity.OrderItemDto;
import com.symerio.platform.module.mine.ui.activity.StoreTimeCenterActivity;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.activity.SerOrderDetailActivity;
import com.symerio.platform.ui.base.BaseLazyFragment;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/***
 *
 *
 * 储值订单列表
 */
public class StoreTimeListFragment extends BaseLazyFragment {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmptyWrapper emptyWrapper;
    private StoreTimeListAcapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Order status filter; a negative value sends no status parameter, and the default 0 is sent
     * as a filter.
     */
    private int status;
    private TipDialog confirmDialog;

    /**
     * 0 means no gesture is pending, 1 a pull-to-refresh and 2 a load-more; finishRefresh uses it
     * to decide which indicator to close.
     */
    private int refreshMode = 0;
    private int pageNo = 1;
    private int pageCount;
    private List<OrderDto> dataList = new ArrayList<>();
    Map<String, String> params = new HashMap<>();
    private boolean showLoading = true;
    /**
     * MD5 of the JSON of the last bound response, used to skip rebinding when a response is
     * identical.
     */
    private String lastResponse = "";


    @Override
    public void initViews() {
        refreshLayout = findView(R.id.refreshLayout);
        recyclerView = findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        // This method relies on adapter already being set, because the click listener is attached
        // to it further down.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.setNoMoreData(false);
                refreshMode = 1;
                showLoading = false;
                pageNo = 1;
                requestData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout2) {
                refreshMode = 2;
                showLoading = false;
                // Example: with pageCount 2, a load-more at pageNo 1 requests page 2; at pageNo 2
                // the footer is marked finished and a toast is shown instead.
                if (pageNo < pageCount) {
                    pageNo++;
                    requestData();
                } else {
                    // No request is sent, so the flags are reset here rather than in
                    // finishRefresh.
                    refreshMode = 0;
                    showLoading = true;
                    refreshLayout2.finishLoadMore();
                    refreshLayout2.setNoMoreData(true);
                    showToast("没有更多数据了");
                }
            }
        });
        adapter.setOnViewClickListener(new StoreTimeListAcapter.ViewClickListener() {
            @Override
            public void onItemClick(View view, String orderNum, String kind) {
                // Row taps open the service order detail with whatever kind the adapter reports
                // for that row.
                Intent intent = new Intent(getActivity(), SerOrderDetailActivity.class);
                intent.putExtra("orderNum", orderNum);
                intent.putExtra("kind", kind);
                startActivityWithLogin(intent, true);
            }

            @Override
            public void onButtonClick(OrderDto dto, int position) {
                openOrderDetail(dto, position);
            }

            @Override
            public void onDeleteClick(final String orderNum, final int position) {
                // The dialog's listener keeps the orderNum and position from the click that
                // created it, so a new dialog is built for each delete click.
                confirmDialog = null;
                if (confirmDialog == null) {
                    confirmDialog = new TipDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Any dialog button other than the confirm button only clears the
                            // reference, so no delete is sent.
                            if (v.getId() == R.id.dialog_btn_sure) {
                                //删除
                                deleteOrder(orderNum, position);
                                confirmDialog.dismiss();
                            }
                            confirmDialog = null;
                        }
                    });
                }
                confirmDialog.showMessage();
                confirmDialog.setMessage("是否删除该订单？");
                confirmDialog.show();
            }
        });
    }

    /**
     * May be called before the adapter exists; the stored value is then applied when initListeners
     * creates it.
     */
    public void setStatus(int status) {
        this.status = status;
        if (adapter != null) {
            adapter.setServiceType(status);
        }
    }

    @Override
    public void initListeners() {
        // The adapter holds dataList itself, so bindData and deleteOrder change its rows by
        // editing that list.
        adapter = new StoreTimeListAcapter(context, dataList);
        adapter.setServiceType(status);

        emptyWrapper = new EmptyWrapper(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
    }

    @Override
    public void loadData() {
        requestData();
    }

    private void requestData() {
        params.clear();
        params.put("curPageNO", "" + pageNo);
        // Example: status 3 adds the parameter with value "3", and status -1 leaves it out, which
        // requests orders of every status.
        if (status >= 0) {
            params.put("stgTimeOrderStatus", "" + status);
        }
        RetrofitClient.getInstance(context).createService(StoreTimeApi.class).getStoreTimeOrders(params)
                .compose(RxSchedulers.composeSchedulers())
                .subscribe(new BaseObserver<OrderItemDto<OrderDto>>(context, showLoading) {
                    @Override
                    public void onSuccess(OrderItemDto<OrderDto> dto) {
                        // An identical response is not bound again, but finishRefresh still closes
                        // the indicator.
                        String md5 = Md5Utils.md5(JsonUtils.toJson(dto));
                        if (!lastResponse.equals(md5)) {
                            lastResponse = md5;
                            bindData(dto);
                        }
                        finishRefresh();
                    }

                    @Override
                    public void handleFailure(int errorCode, String errorMsg) {
                        // Unlike a load-more in the record screen, a failure here keeps the
                        // advanced pageNo, so the next load-more asks for the page after it.
                        super.handleFailure(errorCode, errorMsg);
                        finishRefresh();
                    }
                });
    }

    private void bindData(OrderItemDto<OrderDto> dto) {
        // pageCount comes from the top level of the response and is refreshed on every bind.
        pageCount = dto.getPageCount();
        if (pageNo == 1) {
            dataList.clear();
        }
        List<OrderDto> list = dto.getResultList();
        if (ValidateUtils.isNotEmptyCollection(list)) {
            //去掉已删除的
            List<OrderDto> orderDtos = new ArrayList<OrderDto>(list);
            for (OrderDto orderDto : orderDtos) {
                if (orderDto.getDeleteStatus() != 0) {
                    list.remove(orderDto);
                }
            }
            // A page where every order is deleted adds no rows, but it still counts toward pageNo
            // and pageCount.
            if (ValidateUtils.isNotEmptyCollection(list)) {
                dataList.addAll(list);
            }
        }
        emptyWrapper.notifyDataSetChanged();
    }

    private void openOrderDetail(OrderDto dto, int position) {
        // Only status 2 opens the stored-time center; any other status does nothing.
        if (dto.getStatus() == 2) {
            startActivityWithLogin(new Intent(getActivity(), StoreTimeCenterActivity.class), true);
        }
    }

    /**
     * 删除订单
     */
    private void deleteOrder(String orderNum, final int position) {
        // This uses a different client than the list requests, with its own scheduling and
        // callbacks.
        RetrofitManager.getInstance(getActivity()).getAuthApi().deleteOrder(orderNum, orderNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<ResultDto>() {
                    @Override
                    public void onNext(ResultDto resultDto) {
                        // Status 1 means success; any other status shows the server's message and
                        // the row stays in place.
                        if (resultDto.getStatus() == 1) {
                            showToast("删除成功");
                            // Removes by the position captured when the row was clicked, which is
                            // an index into dataList.
                            dataList.remove(position);
                            emptyWrapper.notifyDataSetChanged();
                        } else {
                            showToast(resultDto.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError", "onError:" + e.toString());
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    private void finishRefresh() {
        // For refreshMode 0, the lazy first load, no indicator is closed and only the flags are
        // reset.
        if (refreshMode == 2) {
            refreshLayout.finishLoadMore();
        } else if (refreshMode == 1) {
            refreshLayout.finishRefresh();
        }
        refreshMode = 0;
        showLoading = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_prod_list;
    }

    @Override
    public void onFirstInvisible() {

    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onInvisible() {

    }

}
