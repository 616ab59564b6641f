/*
 * Shows a paged, pull-to-refresh list of the user's appointments, filtered by the status given
 * through setStatus, where each row offers detail, cancel, modify or comment actions depending on
 * its state. initView builds the views, initListener wires pull-down and pull-up to adjust curPage
 * and loadMode before calling loadAppointments, and loadData runs the first request. Responses
 * replace or extend the shared dataList, which the adapter draws through an EmptyWrapper, and
 * finishRefresh then stops whichever indicator started the load. Cancelling a row calls
 * cancelAppointment, which either marks that row cancelled or removes it from dataList.
 */
package com.symerio.platform.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.symerio.platform.R;
import com.symerio.platform.api.OrderApi;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.TipDialog;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.AppiontItemDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.UserCommentsDto;
import com.symerio.platform.http.BaseObserver;
import com.symerio.platform.http.RetrofitClient;
import com.symerio.platform.http.RxSchedulers;
import com.symerio.platform.module.mine.entity.OrderItemDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.activity.AppointDetailActivity;
import com.symerio.platform.ui.activity.EditCommentActivity;
import com.symerio.platform.ui.activity.LaunchAppointmentActivity;
import com.symerio.platform.ui.base.BaseLazyFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppiontListFragment extends BaseLazyFragment {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private EmptyWrapper emptyWrapper;
    private CommonAdapter<AppiontItemDto> adapter;
    /**
     * Filter for each request: -1 sends no filter, 3 sends isWaitService=true, any other value is
     * sent as status; 5 also makes a cancelled row stay in the list instead of being removed.
     */
    private int status;
    /**
     * Page total from the last applied response; load-more only requests another page while
     * curPage is below it.
     */
    private int pageCount;
    /**
     * One-based page number sent as curPageNO; a response while it is 1 replaces the list instead
     * of appending.
     */
    private int curPage = 1;
    /**
     * 0代表无 1代表下拉刷新 2代表上拉加载
     */
    private int loadMode = 0;
    /**
     * Backing list handed to the adapter; it is changed in place and redrawn through emptyWrapper,
     * never replaced.
     */
    private List<AppiontItemDto> dataList = new ArrayList<>();
    /**
     * Reused for every request and cleared first, so no filter from an earlier status can carry
     * over.
     */
    Map<String, String> params = new HashMap<>();
    DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Kept in a field so the dialog's own click handler can dismiss it and clear the reference.
     */
    private TipDialog confirmDialog;

    @Override
    public void onFirstInvisible() {
    }

    @Override
    public void initView() {
        // initListener and initAdapter dereference refreshLayout and recyclerView, so these
        // lookups have to have happened before either runs.
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onInvisible() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_prod_list;
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refresh) {
                // Clears the end-of-list flag that the load-more branch sets when pages run out,
                // so the footer can load again after a refresh.
                refresh.setNoMoreData(false);
                loadMode = 1;
                curPage = 1;
                // isEnabled is passed into the BaseObserver of the next request; finishRefresh
                // sets it back to true.
                isEnabled = false;
                loadAppointments();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refresh) {
                // loadMode is set before the page check, so the else branch has to reset it to 0.
                // With pageCount 3 and curPage 3 no request is sent and the footer is marked as
                // having no more data.
                loadMode = 2;
                if (curPage < pageCount) {
                    curPage++;
                    isEnabled = false;
                    loadAppointments();
                } else {
                    loadMode = 0;
                    refresh.finishLoadMore();
                    refresh.setNoMoreData(true);
                    showToast("没有更多数据了");
                }
            }
        });
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void initAdapter() {
        // Rows are recycled, so each bind sets the texts and visibility of the buttons again.
        // Status 30 shows in service, 40 shows served or force completed, 50 shows cancelled, each
        // with only the detail button. Status 0 shows pending with detail and cancel, plus modify
        // while the row has not been changed yet. Any other status shows awaiting service with
        // only the detail button.
        adapter = new CommonAdapter<AppiontItemDto>(getActivity(), R.layout.order_list_item, dataList) {
            @Override
            protected void convert(ViewHolder holder, final AppiontItemDto item, final int position) {
                if (ValidateUtils.isNotEmptyObject(item.getStatus())) {
                    if (item.getStatus() == 30) {
                        holder.setText(R.id.tvOrderStatus, "服务中");
                        holder.setText(R.id.btnOrderGrayButton, "查看详情");
                        holder.getView(R.id.btnOrderGrayButton).setVisibility(View.VISIBLE);
                        holder.getView(R.id.btnOrderRedButton).setVisibility(View.GONE);
                        holder.getView(R.id.tvOrderStatus).setVisibility(View.VISIBLE);
                        holder.getView(R.id.btnDelete).setVisibility(View.GONE);
                    } else if (item.getStatus() == 40) {
                        if (item.getForceEnd() == 1) {
                            holder.setText(R.id.tvOrderStatus, "强制完成");
                        } else {
                            holder.setText(R.id.tvOrderStatus, "已服务");
                        }
                        holder.getView(R.id.tvOrderStatus).setVisibility(View.VISIBLE);
                        holder.getView(R.id.btnDelete).setVisibility(View.GONE);
                        holder.setText(R.id.btnOrderGrayButton, "查看详情");
                        holder.getView(R.id.btnOrderRedButton).setVisibility(View.GONE);
                        holder.getView(R.id.btnOrderGrayButton).setVisibility(View.VISIBLE);
                    } else if (item.getStatus() == 50) {
                        holder.setText(R.id.tvOrderStatus, "已取消");
                        holder.getView(R.id.tvOrderStatus).setVisibility(View.VISIBLE);
                        holder.getView(R.id.btnDelete).setVisibility(View.GONE);
                        holder.getView(R.id.btnOrderGrayButton).setVisibility(View.VISIBLE);
                        holder.getView(R.id.btnOrderRedButton).setVisibility(View.GONE);
                        holder.setText(R.id.btnOrderGrayButton, "查看详情");
                    } else if (item.getStatus() == 0) {
                        holder.setText(R.id.tvOrderStatus, "待确认");
                        //可以修改
                        if (!item.isUpdate() && item.getStatus() == 0) {
                            holder.setText(R.id.btnOrderGrayButton, "查看详情");
                            holder.setText(R.id.btnOrderRedButton, "取消预约");
                            holder.setText(R.id.btnDelete, "修改预约");
                            holder.getView(R.id.btnDelete).setVisibility(View.VISIBLE);
                            holder.getView(R.id.btnOrderGrayButton).setVisibility(View.VISIBLE);
                            holder.getView(R.id.btnOrderRedButton).setVisibility(View.VISIBLE);
                        } else {
                            holder.setText(R.id.btnOrderGrayButton, "查看详情");
                            holder.setText(R.id.btnOrderRedButton, "取消预约");
                            holder.getView(R.id.btnDelete).setVisibility(View.GONE);
                            holder.getView(R.id.btnOrderGrayButton).setVisibility(View.VISIBLE);
                            holder.getView(R.id.btnOrderRedButton).setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.setText(R.id.tvOrderStatus, "待服务");
                        //可以修改
                        if (!item.isUpdate() && item.getStatus() == 0) {
                            holder.setText(R.id.btnOrderGrayButton, "查看详情");
                            holder.setText(R.id.btnOrderRedButton, "取消预约");
                            holder.setText(R.id.btnDelete, "修改预约");
                            holder.getView(R.id.btnDelete).setVisibility(View.VISIBLE);
                            holder.getView(R.id.btnOrderGrayButton).setVisibility(View.VISIBLE);
                            holder.getView(R.id.btnOrderRedButton).setVisibility(View.VISIBLE);
                        } else if (item.getStatus() == 0) {
                            holder.setText(R.id.btnOrderGrayButton, "查看详情");
                            holder.setText(R.id.btnOrderRedButton, "取消预约");
                            holder.getView(R.id.btnDelete).setVisibility(View.GONE);
                            holder.getView(R.id.btnOrderGrayButton).setVisibility(View.VISIBLE);
                            holder.getView(R.id.btnOrderRedButton).setVisibility(View.VISIBLE);
                        } else {
                            holder.setText(R.id.btnOrderGrayButton, "查看详情");
                            holder.getView(R.id.btnDelete).setVisibility(View.GONE);
                            holder.getView(R.id.btnOrderGrayButton).setVisibility(View.VISIBLE);
                            holder.getView(R.id.btnOrderRedButton).setVisibility(View.GONE);
                        }
                    }
                }
                // The comment button appears only for status 40 that was not force ended and has
                // commSts 0; for example forceEnd 1 hides it.
                boolean isComment = false;
                if (item.getStatus() == 40 && item.getForceEnd() == 0 && item.getCommSts() == 0) {
                    isComment = true;
                }
                holder.getView(R.id.btnComment).setVisibility(isComment ? View.VISIBLE : View.GONE);
                holder.getView(R.id.btnComment).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Builds the comment form input from the row; the string ids go through
                        // Long.parseLong, which throws NumberFormatException on a non-numeric
                        // value.
                        Intent intent = new Intent(getActivity(), EditCommentActivity.class);
                        UserCommentsDto dto = new UserCommentsDto();
                        dto.setProdName(item.getItemName());
                        dto.setPic(item.getPic());
                        if (!TextUtils.isEmpty(item.getProdId())) {
                            dto.setProdId(Long.parseLong(item.getProdId()));
                        }
                        if (!TextUtils.isEmpty(item.getSubItemId())) {
                            dto.setSubItemId(Long.parseLong(item.getSubItemId()));
                        }
                        intent.putExtra("bean", dto);
                        intent.putExtra("type", 2);
                        intent.putExtra("reserveId", item.getId());
                        if (dto.getId() == null) {
                            intent.putExtra("addComment", 0);
                            getActivity().startActivity(intent);
                        }
                    }
                });
                holder.setText(R.id.tv_order, "预约号:");
                holder.setText(R.id.tvShop, item.getShopName());
                holder.setText(R.id.tvOrderNumber, item.getReserveNo());
                LinearLayout llOrderProdList = holder.getView(R.id.llOrderProdList);
                // The row may be recycled, so the product view from its previous item is removed
                // before a new one is added.
                llOrderProdList.removeAllViews();
                // A new product view is inflated on each bind, so tvProp keeps its layout default
                // when the row has no attribute.
                View productView = LayoutInflater.from(getActivity()).inflate(R.layout.order_item_product, null);
                ImageView ivProdPic = (ImageView) productView.findViewById(R.id.ivProdPic);
                TextView tvProdName = (TextView) productView.findViewById(R.id.tvProdName);
                TextView tvPrice = (TextView) productView.findViewById(R.id.tvPrice);
                TextView tvNum = (TextView) productView.findViewById(R.id.tvNum);
                TextView tvProp = (TextView) productView.findViewById(R.id.tvProp);
                ImageLoader2.getInstance().loadUrl(getActivity(), item.getPic(), ivProdPic);
                if (ValidateUtils.isNotEmpty(item.getItemName())) {
                    tvProdName.setText(item.getItemName());
                }
                if (ValidateUtils.isNotEmpty(item.getAttribute())) {
                    tvProp.setVisibility(View.VISIBLE);
                    tvProp.setText(item.getAttribute());
                }
                holder.setText(R.id.tvOrderCash, "预约时间：" + item.getShopName());
                holder.getView(R.id.tvOrderCash).setVisibility(View.GONE);
                holder.getView(R.id.tvOrderCashValue).setVisibility(View.GONE);
                tvPrice.setVisibility(View.INVISIBLE);
                // tvNum is reused to show the service type: 0 means home visit, any other value
                // means service at the station.
                tvNum.setText(item.getServeType() == 0 ? "上门服务" : "到站服务");
                llOrderProdList.addView(productView);
                holder.getView(R.id.btnOrderRedButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new dialog is built on every tap, bound to that row's item and
                        // position.
                        confirmDialog = null;
                        if (confirmDialog == null) {
                            confirmDialog = new TipDialog(getActivity(), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Only the confirm button starts the cancel; any click in the
                                    // dialog clears the reference afterwards.
                                    if (view.getId() == R.id.dialog_btn_sure) {
                                        cancelAppointment(item, position);
                                        confirmDialog.dismiss();
                                    }
                                    confirmDialog = null;
                                }
                            });
                        }
                        confirmDialog.showMessage();
                        // Kind other than 8 with an invalid package warns that the visit count
                        // will not be refunded; for example kind 2 with isValid false gets that
                        // warning, while kind 8 always gets the plain confirmation.
                        confirmDialog.setMessage(item.getKind() != 8 && !item.isValid() ? "该预约所属套餐已过期，取消将不回退次数" : "是否确认取消订单？");
                        confirmDialog.show();
                    }
                });
                holder.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An expired package of kind 2 blocks modifying before the one-change
                        // check is reached.
                        if (!item.isValid() && item.getKind() == 2) {
                            showExpiredAlert();
                            return;
                        }
                        // isUpdate true means the appointment was already changed once, and only
                        // one change is allowed. The kind is passed as a string.
                        if (!item.isUpdate()) {
                            Intent intent = new Intent(getActivity(), LaunchAppointmentActivity.class);
                            intent.putExtra("id", item.getId());
                            intent.putExtra("isUpdate", true);
                            intent.putExtra("kind", String.valueOf(item.getKind()));
                            startActivityWithLogin(intent, true);
                        } else {
                            showToast("预约只能修改一次");
                        }
                    }
                });
                holder.getView(R.id.btnOrderGrayButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDetail(item);
                    }
                });
                // Tapping anywhere on the row opens the same detail screen as the detail button.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDetail(item);
                    }
                });
            }
        };
        // Redraws go through the wrapper, which shows empty_view while dataList has no items.
        emptyWrapper = new EmptyWrapper<>(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
    }

    /**
     * Alert with a single confirm button and an empty click handler, used only to tell the user
     * the expired appointment cannot be modified.
     */
    protected void showExpiredAlert() {
        new AlertView("该预约所属套餐已过期，不能修改", null, "确认", null, null,
                getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
            }
        }).show();
    }

    /**
     * The first load runs with loadMode 0, so finishRefresh stops no indicator afterwards.
     */
    @Override
    public void loadData() {
        loadAppointments();
    }

    /**
     * Builds the query from curPage and status; for example status 3 on page 1 sends curPageNO=1
     * and isWaitService=true, while status -1 sends only curPageNO.
     */
    private void loadAppointments() {
        params.clear();
        params.put("curPageNO", "" + curPage);
        if (this.status != -1) {
            if (this.status == 3) {
                params.put("isWaitService", "true");
            } else {
                params.put("status", "" + this.status);
            }
        }
        RetrofitClient.getInstance(context).createService(OrderApi.class)
                .getAppointmentList(params)
                .compose(RxSchedulers.composeSchedulers())
                .subscribe(new BaseObserver<OrderItemDto<AppiontItemDto>>(context, isEnabled) {
                    @Override
                    public void onSuccess(OrderItemDto<AppiontItemDto> data) {
                        // The response is serialized to JSON and applied only when isChanged
                        // accepts that string; finishRefresh runs either way.
                        String value = JsonUtils.toJson(data);
                        if (isChanged(value)) {
                            pageCount = data.getPageCount();
                            // Page 1 replaces the list and later pages append, so a refresh never
                            // shows stale rows under new ones.
                            if (curPage == 1) {
                                dataList.clear();
                            }
                            List<AppiontItemDto> result = data.getResultList();
                            if (ValidateUtils.isNotEmptyCollection(result)) {
                                dataList.addAll(result);
                            }
                            emptyWrapper.notifyDataSetChanged();
                        }
                        finishRefresh();
                    }

                    @Override
                    public void handleFailure(int errCode, String errMsg) {
                        super.handleFailure(errCode, errMsg);
                        // A failed load-more rolls back the page increment so the next pull asks
                        // for the same page again; for example 2 goes to 3, fails, and is back to
                        // 2.
                        if (loadMode == 2) {
                            curPage--;
                        }
                        finishRefresh();
                    }
                });
    }

    private void cancelAppointment(final AppiontItemDto item, final int position) {
        // Removes ".0" from the id before sending it, so "123.0" becomes "123".
        String id = item.getId().replace(".0", "");
        RetrofitManager.getInstance(getActivity()).getAuthApi()
                .cancelReserve(id, id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        onResult((ResultDto) o);
                    }

                    public void onResult(ResultDto result) {
                        // Status 1 means the cancel worked. In the status 5 list the row stays and
                        // is redrawn as cancelled (50); in other lists the item at the position
                        // captured when the row was bound is removed.
                        if (result.getStatus() == 1) {
                            showToast("取消成功");
                            if (status == 5) {
                                item.setStatus(50);
                            } else {
                                dataList.remove(position);
                            }
                            emptyWrapper.notifyDataSetChanged();
                        } else {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("取消失败，请稍后重试");
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * Stops the footer for load-more and the header for pull-down; loadMode 0 touches neither.
     * Resets loadMode and sets isEnabled back to true for the next request.
     */
    private void finishRefresh() {
        if (loadMode == 2) {
            refreshLayout.finishLoadMore();
        } else if (loadMode == 1) {
            refreshLayout.finishRefresh();
        }
        loadMode = 0;
        isEnabled = true;
    }

    /**
     * Opens the detail screen keyed by the reservation number, passed under the name orderNum.
     */
    private void openDetail(AppiontItemDto item) {
        Intent intent = new Intent(getActivity(), AppointDetailActivity.class);
        intent.putExtra("orderNum", item.getReserveNo());
        startActivityWithLogin(intent, true);
    }

}
