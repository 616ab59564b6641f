/*
 * Loads the detail of the service order "subNumber" through the authenticated API. The service
 * items of each order item are flattened into two lists, items and owners, that are filled side by
 * side. The adapter draws one row per position from both lists: item counts and validity come from
 * items, while picture, type and price come from the order item. initData only builds the adapter.
 * The first load therefore comes from onResume, which runs after onCreate; later loads come from
 * each resume and from pull-to-refresh. A row's button opens the appointment screen behind the
 * login check.
 */
package com.symerio.platform.ui.activity;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.OderItemDto;
import com.symerio.platform.entity.OrderDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.ServicesInfo;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.base.BaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The service items of a service (package) order, from the order detail of "subNumber". With a
 * "subId" extra only the items of that order item are listed. A valid item with uses left starts
 * an appointment.
 */
public class SerItemListActivity extends BaseActivity {
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmptyWrapper emptyWrapper;
    private String subNumber, subId;
    /**
     * Both lists are cleared together and appended together in handleResult, so they always have
     * the same length.
     */
    private List<ServicesInfo> items = new ArrayList<>();
    /**
     * The order item each entry of items belongs to, at the same index.
     */
    private List<OderItemDto> owners = new ArrayList<>();

    @Override
    public int getLayoutRes() {
        return R.layout.activity_common_list;
    }

    @Override
    public void initView() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setEnableLoadMore(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadItems();
            }
        });
    }

    @Override
    public void initData() {
        setTitleText("服务项目");
        subNumber = getIntent().getStringExtra("subNumber");
        subId = getIntent().getStringExtra("subId");
        CommonAdapter<ServicesInfo> adapter = new CommonAdapter<ServicesInfo>(this, R.layout.fav_goods_item, items) {
            @Override
            protected void convert(ViewHolder holder, final ServicesInfo info, int position) {
                // owners has the same size as items, so this position is valid for it too.
                OderItemDto owner = owners.get(position);
                ImageLoader2.getInstance().loadUrl(mContext, owner.getPic(), (ImageView) holder.getView(R.id.iv_pic));
                // When the item has no name of its own, the row falls back to the order item's
                // product name.
                holder.setText(R.id.tv_name, ValidateUtils.isNotEmpty(info.getItemName()) ? info.getItemName() : owner.getProdName());
                // A serveType of 0 shows the first label; any other value shows the second.
                holder.setText(R.id.tv_serType, owner.getServeType() == 0 ? "上门服务" : "到站服务");
                holder.getView(R.id.tv_serType).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_price, owner.getAttribute());
                // For example, total 5 and surplus 2 shows "共5次,剩余2次". An invalid item gets
                // "(已失效)" appended.
                holder.setText(R.id.tv_count, "共" + info.getTotalCount() + "次,剩余" + info.getSurplusCount() + "次"
                        + (info.isValid() ? "" : "(已失效)"));
                holder.setText(R.id.tv_cancle, "发起预约");
                // The button is set on each bind because holders are reused. For example, a valid
                // item with surplus 0 hides it.
                holder.getView(R.id.tv_cancle).setVisibility(info.isValid() && info.getSurplusCount() > 0 ? View.VISIBLE : View.GONE);
                holder.setOnClickListener(R.id.tv_cancle, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, LaunchAppointmentActivity.class);
                        // An id "12.0" is passed as "12". Passing true opens the login screen
                        // instead when no one is logged in.
                        intent.putExtra("id", info.getId().replace(".0", ""));
                        startActivityWithLogin(intent, true);
                    }
                });
            }
        };
        emptyWrapper = new EmptyWrapper(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so the counts are current after an appointment.
        loadItems();
    }

    private void loadItems() {
        // The order number is sent with an empty second argument, so the detail covers the whole
        // order.
        RetrofitManager.getInstance(this).getAuthApi().getMyServiceOrderDetailAsync(subNumber, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    public void handleResult(ResultDto result) {
                        // The spinner is stopped first, so it ends on both outcomes. A status
                        // other than 1 shows the message and keeps the current rows.
                        refreshLayout.finishRefresh();
                        if (result.getStatus() != 1) {
                            showToast(result.getMsg());
                            return;
                        }
                        // Both lists are cleared at the same point, so their indices stay aligned
                        // after a reload.
                        items.clear();
                        owners.clear();
                        OrderDto order = result.getResult(OrderDto.class);
                        if (order != null && ValidateUtils.isNotEmptyCollection(order.getServiceSubOrderItemDtos())) {
                            for (OderItemDto sub : order.getServiceSubOrderItemDtos()) {
                                // With subId set, an order item is skipped unless its subItemId,
                                // with ".0" stripped, matches; for example subId "7" matches
                                // "7.0". A null or empty subId keeps every order item.
                                if (ValidateUtils.isNotEmpty(subId) && !subId.equals(sub.getSubItemId().replace(".0", ""))) {
                                    continue;
                                }
                                // An order item whose service items are null adds no rows.
                                if (sub.getServiceItems() != null) {
                                    for (ServicesInfo info : sub.getServiceItems()) {
                                        items.add(info);
                                        // The owner is added once per service item, so an order
                                        // item with three items appears three times in owners.
                                        owners.add(sub);
                                    }
                                }
                            }
                        }
                        // The wrapper is notified so the empty view appears when no item matched.
                        emptyWrapper.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error only the spinner stops, and the previous rows stay.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }
}
