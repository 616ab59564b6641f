/*
 * Shows one tab of the user's orders as a pull-to-refresh, paged list, and turns each order's
 * status and refund state into a status label and two action buttons. initViews sets up the
 * refresh layout and RecyclerView, initData installs the refresh and load-more listeners,
 * initListeners builds the adapter and its empty-state wrapper, and loadData fetches the first
 * page. A page result uses the wrapper that initListeners creates, so that call must come first.
 * Paging state lives in curPage, pageCount and refreshMode, orderList backs the adapter, and
 * confirmDialog holds whichever confirmation dialog is open. Button taps go through
 * handleOrderAction or handleOrderButton to onOrderAction, whose numeric action codes pick the
 * server call, and each success handler edits orderList in place and notifies the wrapper.
 */
package com.symerio.platform.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.symerio.platform.R;
import com.symerio.platform.api.OrderApi;
import com.symerio.platform.common.utils.DisplayUtils;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.TipDialog;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.DeliveryDto;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.entity.OderItemDto;
import com.symerio.platform.entity.OrderDto;
import com.symerio.platform.entity.OrderLogisticsDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.SubmitOrderDto;
import com.symerio.platform.http.BaseObserver;
import com.symerio.platform.http.RetrofitClient;
import com.symerio.platform.http.RxSchedulers;
import com.symerio.platform.module.mine.entity.OrderItemDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.activity.ChoosePayModeActivity;
import com.symerio.platform.ui.activity.CommentActivity;
import com.symerio.platform.ui.activity.LogisticsActivity;
import com.symerio.platform.ui.activity.OrderDetailsActivity;
import com.symerio.platform.ui.activity.ReturnActivity;
import com.symerio.platform.ui.activity.ShopIndexActivity;
import com.symerio.platform.ui.base.BaseLazyFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单列表
 */

public class OrderListFragment extends BaseLazyFragment {
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Built in initListeners over orderList; binds every row from order_list_item.
     */
    private CommonAdapter<Object> adapter;
    /**
     * Wraps the adapter so the list shows empty_view while orderList is empty; list changes are
     * announced to this wrapper, not to the inner adapter.
     */
    private EmptyWrapper emptyWrapper;
    /**
     * Page number sent as curPageNO; page 1 replaces the list instead of appending to it.
     */
    private int curPage = 1;
    /**
     * Total pages from the last page result; it stays 0 until one arrives, so a load-more before
     * then stops at once without a request.
     */
    private int pageCount;
    /**
     * Status filter sent with each request, where -1 sends none; it is 0 until setStatus is
     * called. The value 5 also makes cancel and confirm receipt update the row instead of removing
     * it.
     */
    private int status;
    /**
     * Holds the open confirmation dialog; every dialog's button handler sets it back to null.
     */
    private TipDialog confirmDialog;
    /**
     * Handed to the adapter by reference, so it is only changed in place and never reassigned; row
     * listeners index into it by their bound position.
     */
    private List<Object> orderList = new ArrayList<>();
    /**
     * Two fixed decimals, e.g. 12.5 prints as 12.50 and 3 as 3.00.
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Request map shared by loadOrders and cancelOrder; each clears it before filling, so keys
     * from the other call never carry over.
     */
    Map<String, String> params = new HashMap<>();
    /**
     * 0 for a plain load, 1 for pull-to-refresh, 2 for load-more; finishRefresh uses it to stop
     * only the matching indicator.
     */
    private int refreshMode = 0;
    /**
     * A fifth of the screen width less 20, e.g. a width of 1080 gives 196.
     */
    private int productImageSize = DisplayUtils.getScreenWidth() / 5 - 20;

    /**
     * Looks up the views from the getLayoutId layout and sets up a vertical list with dividers,
     * plus the header and footer the refresh layout animates; no listeners or data are attached
     * yet.
     */
    @Override
    public void initViews() {
        refreshLayout = findView(R.id.refreshLayout);
        recyclerView = findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts at page 1 and clears the no-more-data flag a previous
                // load-more may have set, so the footer can load again.
                refreshLayout.setNoMoreData(false);
                refreshMode = 1;
                curPage = 1;
                // isEnabled is false while a pull or load-more runs, and finishRefresh sets it
                // back to true; its value is handed to the request observer.
                isEnabled = false;
                loadOrders();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshMode = 2;
                isEnabled = false;
                // Loads the next page only while pages remain, e.g. with pageCount 3, curPage 2
                // becomes 3 and loads, but at 3 the footer is closed and marked as having no more
                // data.
                if (curPage < pageCount) {
                    curPage++;
                    loadOrders();
                } else {
                    // No request is made on this path, so the mode and isEnabled are reset here
                    // just as finishRefresh would reset them.
                    refreshMode = 0;
                    isEnabled = true;
                    refreshLayout.finishLoadMore();
                    refreshLayout.setNoMoreData(true);
                    showToast("没有更多数据了");
                }
            }
        });
    }

    /**
     * Takes effect on the next request; -1 lists orders of every status.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void initListeners() {
        adapter = new CommonAdapter<Object>(getActivity(), R.layout.order_list_item, orderList) {
            @Override
            protected void convert(ViewHolder holder, final Object item, final int position) {
                if (item instanceof OrderDto) {
                    final OrderDto order = (OrderDto) item;
                    if (ValidateUtils.isNotNull(order.getStatus())) {
                        // Awaiting shipment (2): a nonzero refundState shows a refund-in-progress
                        // label with a gray details button; otherwise the red button offers a
                        // shipping reminder, or says the seller was already reminded.
                        if (order.getStatus() == 2) {
                            if (order.getRefundState() != 0) {
                                holder.setText(R.id.tvOrderStatus, "正在退款退货中");
                                holder.getView(R.id.tvOrderStatus).setVisibility(View.VISIBLE);
                                holder.getView(R.id.btnDelete).setVisibility(View.GONE);
                                holder.getView(R.id.btnOrderRedButton).setVisibility(View.GONE);
                                holder.getView(R.id.btnOrderGrayButton).setVisibility(View.VISIBLE);
                                holder.setText(R.id.btnOrderGrayButton, "查看详情");
                            } else {
                                holder.setText(R.id.tvOrderStatus, "待发货");
                                holder.getView(R.id.tvOrderStatus).setVisibility(View.VISIBLE);
                                holder.getView(R.id.btnDelete).setVisibility(View.GONE);
                                if (order.getRefundState() == 0) {
                                    holder.getView(R.id.btnOrderRedButton).setVisibility(View.VISIBLE);
                                    if (!order.isRemindDelivery()) {
                                        holder.setText(R.id.btnOrderRedButton, "提醒发货");
                                    } else {
                                        holder.setText(R.id.btnOrderRedButton, "已提醒卖家");
                                    }
                                }
                                // INVISIBLE rather than GONE hides the gray button but keeps its
                                // space in the row.
                                holder.getView(R.id.btnOrderGrayButton).setVisibility(View.INVISIBLE);
                                holder.setText(R.id.btnOrderGrayButton, "订单退款");
                            }
                        } else if (order.getStatus() == 3) {
                            holder.getView(R.id.btnDelete).setVisibility(View.GONE);
                            if (order.getRefundState() == 1) {
                                holder.getView(R.id.btnOrderRedButton).setVisibility(View.GONE);
                                holder.setText(R.id.tvOrderStatus, "退款退货中");
                            } else {
                                holder.setText(R.id.btnOrderRedButton, "确认收货");
                                holder.getView(R.id.btnOrderRedButton).setVisibility(View.VISIBLE);
                                holder.setText(R.id.tvOrderStatus, "待收货");
                            }
                            holder.getView(R.id.tvOrderStatus).setVisibility(View.VISIBLE);
                            holder.setText(R.id.btnOrderGrayButton, "查看物流");
                            holder.getView(R.id.btnOrderGrayButton).setVisibility(View.VISIBLE);
                        } else if (order.getStatus() == 4) {
                            holder.getView(R.id.btnDelete).setVisibility(View.VISIBLE);
                            for (OderItemDto subItem : order.getSubItems()) {
                                if (subItem.getCommSts() != 0) {
                                    holder.setText(R.id.tvOrderStatus, "已评价");
                                    holder.getView(R.id.tvOrderStatus).setVisibility(View.VISIBLE);
                                    holder.getView(R.id.btnOrderRedButton).setVisibility(View.GONE);
                                    break;
                                } else {
                                    if (order.getRefundState() == 0) {
                                        holder.setText(R.id.btnOrderRedButton, "立即评价");
                                        holder.getView(R.id.btnOrderRedButton).setVisibility(View.VISIBLE);
                                        holder.setText(R.id.tvOrderStatus, "待评价");
                                        holder.getView(R.id.tvOrderStatus).setVisibility(View.VISIBLE);
                                    } else {
                                        holder.getView(R.id.btnOrderRedButton).setVisibility(View.GONE);
                                        holder.getView(R.id.tvOrderStatus).setVisibility(View.GONE);
                                    }
                                }
                            }
                            holder.setText(R.id.btnOrderGrayButton, "查看物流");
                            holder.getView(R.id.btnOrderGrayButton).setVisibility(View.VISIBLE);

                        } else if (order.getStatus() == 5) {
                            holder.getView(R.id.btnDelete).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tvOrderStatus, "交易关闭");
                            holder.getView(R.id.tvOrderStatus).setVisibility(View.VISIBLE);
                            holder.getView(R.id.btnOrderRedButton).setVisibility(View.GONE);
                            holder.getView(R.id.btnOrderGrayButton).setVisibility(View.GONE);
                        }
                    }
                    holder.setText(R.id.tvShop, order.getShopName());
                    holder.getView(R.id.tvShop).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the shop page; every '.0' is removed from the id, e.g. '123.0'
                            // becomes '123'.
                            Intent intent = new Intent(getActivity(), ShopIndexActivity.class);
                            String shopId = order.getShopId();
                            intent.putExtra("shopId", shopId.replace(".0", ""));
                            startActivityWithLogin(intent, false);
                        }
                    });
                    holder.setText(R.id.tvOrderNumber, order.getSubNumber());
                    //商品集合
                    if (ValidateUtils.isNotEmptyCollection(order.getSubItems())) {
                        // A recycled holder still holds the previous order's product rows, so they
                        // are removed before one row per product is inflated and added.
                        LinearLayout layout = holder.getView(R.id.llOrderProdList);
                        layout.removeAllViews();
                        for (OderItemDto subItem : order.getSubItems()) {
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.order_item_product, null);
                            ImageView imageView = (ImageView) view.findViewById(R.id.ivProdPic);
                            TextView prodName = (TextView) view.findViewById(R.id.tvProdName);
                            TextView price = (TextView) view.findViewById(R.id.tvPrice);
                            TextView num = (TextView) view.findViewById(R.id.tvNum);
                            TextView prop = (TextView) view.findViewById(R.id.tvProp);
                            ImageLoader2.getInstance().loadUrl(getActivity(), subItem.getPic(), imageView);
                            // Each row is freshly inflated, so a field skipped because its value
                            // is empty keeps the layout's default text.
                            if(ValidateUtils.isNotEmpty(subItem.getProdName())){
                                prodName.setText(subItem.getProdName());
                            }
                            if (ValidateUtils.isNotEmpty(subItem.getAttribute())) {
                                prop.setText(subItem.getAttribute());
                            }
                            if (ValidateUtils.isNotNull(subItem.getCash())) {
                                // e.g. cash 9.9 shows as '¥ 9.90'.
                                price.setText("¥ " + priceFormat.format(subItem.getCash()));
                            }
                            if (ValidateUtils.isNotNull(subItem.getBasketCount())) {
                                num.setText("x " + subItem.getBasketCount());
                            }
                            layout.addView(view);
                        }
                    }
                    holder.setText(R.id.tvOrderCashValue, "¥ " + priceFormat.format(order.getActualTotal()));
                    holder.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // One dialog field is shared by delete, confirm receipt and cancel.
                            // Each tap builds a new dialog whose listener captures the order that
                            // was tapped, as back leaves the field set.
                            confirmDialog = null;
                            if (confirmDialog == null) {
                                confirmDialog = new TipDialog(getActivity(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Only the yes button deletes; any other button in the
                                        // dialog just clears the field.
                                        if (v.getId() == R.id.dialog_btn_sure) {
                                            deleteOrder(order, position);
                                            confirmDialog.dismiss();
                                        }
                                        confirmDialog = null;
                                    }
                                });
                            }
                            confirmDialog.showMessage();
                            // A closed order with a nonzero refundState gets the longer message
                            // saying it can be restored from the desktop order recycle bin; every
                            // other order gets the plain delete prompt.
                            if(order.getStatus()==5&&order.getRefundState()!=0){
                                confirmDialog.setMessage("确认删除订单？\r\n" +
                                        "删除之后可以从电脑端订单回收站恢复");
                            }else{
                                confirmDialog.setMessage("是否删除该订单?");
                            }
                            confirmDialog.show();
                        }
                    });

                }

                //设置按钮事件
                holder.getView(R.id.btnOrderRedButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The red button's meaning depends on status, so the tap is routed by
                        // status in handleOrderAction; this listener and the two below are set on
                        // every bind.
                        handleOrderAction(item, position);
                    }
                });
                holder.getView(R.id.btnOrderGrayButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The gray button is routed by status in handleOrderButton.
                        handleOrderButton(item, position);
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                        // The cast holds because orderList is only filled from the orders of a
                        // page result.
                        intent.putExtra("orderNum", ((OrderDto) item).getSubNumber());
                        startActivityWithLogin(intent,true);
                    }
                });
            }
        };
        // Until this runs, emptyWrapper is null, so page results must not arrive before it.
        emptyWrapper = new EmptyWrapper<>(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
    }

    @Override
    public void loadData() {
        // A first load runs with refreshMode 0, so finishRefresh stops no indicator afterwards.
        loadOrders();
    }

    /**
     * 加载订单数据
     */
    private void loadOrders() {
        // Rebuilt on every call because cancelOrder clears and reuses the same map; kind is always
        // sent as 0.
        params.clear();
        params.put("curPageNO", "" + curPage);
        params.put("kind", "0");
        if (status != -1) {
            params.put("status", "" + status);
        }
        RetrofitClient
                .getInstance(context)
                .createService(OrderApi.class)
                .getOrderList(params)
                .compose(RxSchedulers.<OrderItemDto<OrderDto>>composeSchedulers())
                .subscribe(new BaseObserver<OrderItemDto<OrderDto>>(context, isEnabled) {
                    @Override
                    public void onSuccess(OrderItemDto<OrderDto> result) {
                        // The result is serialized to JSON, and only a result that isChanged
                        // reports as changed updates the list; finishRefresh runs either way, so
                        // the indicator always stops.
                        String json = JsonUtils.toJson(result);
                        if (isChanged(json)) {
                            handleOrderPage(result);
                        }
                        finishRefresh();
                    }

                    @Override
                    public void handleFailure(int errorCode, String errorMsg) {
                        super.handleFailure(errorCode, errorMsg);
                        // A failed load-more steps curPage back so the next attempt asks for the
                        // same page, e.g. 2 went to 3, failed, and is 2 again.
                        if (refreshMode == 2) {
                            curPage--;
                        }
                        finishRefresh();
                    }
                });
    }


    /**
     * 处理分页数据
     *
     * @param result
     */
    private void handleOrderPage(OrderItemDto<OrderDto> result) {
        // Page 1 replaces the list and posts event 12, the same event sent after a confirmed
        // receipt; later pages append to the list.
        pageCount = result.getPageCount();
        if (curPage == 1) {
            orderList.clear();
            org.greenrobot.eventbus.EventBus.getDefault().post(new EventCommonBean(12));
        }
        List<OrderDto> orders = result.getResultList();
        if (ValidateUtils.isNotEmptyCollection(orders) && orders.size() > 0) {
            orderList.addAll(orders);
        }
        // Rebinding every row also refreshes the positions that the row listeners capture.
        emptyWrapper.notifyDataSetChanged();
    }

    /**
     * 处理订单按钮事件
     *
     * @param item
     * @param position
     */
    private void handleOrderAction(final Object item, final int position) {
        // Red button: status 1 opens payment for the order's total and number and then calls
        // finishWithAnim, 2 sends a shipping reminder (action 4), 3 asks before confirming receipt
        // (action 3), 4 opens the review screen, and any other status does nothing.
        final OrderDto order = (OrderDto) item;
        SubmitOrderDto orderDto = new SubmitOrderDto();
        switch (order.getStatus()) {
            case 1://待付款
                orderDto.setTotalAmount(order.getActualTotal() + "");
                orderDto.setSubNumber(order.getSubNumber() + "");
                Intent intent = new Intent(getActivity(), ChoosePayModeActivity.class);
                intent.putExtra("result", orderDto);
                intent.putExtra("flag", "");
                startActivityWithLogin(intent,true);
                finishWithAnim();
                break;
            case 2://待发货
                onOrderAction(order, 4, position);
                break;
            case 3://待收货，确认收货
                this.confirmDialog = null;
                if (this.confirmDialog == null) {
                    this.confirmDialog = new TipDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.dialog_btn_sure) {
                                onOrderAction(order, 3, position);
                                confirmDialog.dismiss();
                            }
                            confirmDialog = null;
                        }
                    });
                }
                this.confirmDialog.showMessage();
                this.confirmDialog.setMessage("是否确认收货？");
                this.confirmDialog.show();
                break;
            case 4://立即评价
                Intent intentComment = new Intent(getActivity(), CommentActivity.class);
                String subId = order.getSubId();
                String subNumber = order.getSubNumber();
                // Both ids lose every '.0' before being passed, e.g. '88.0' becomes '88'.
                intentComment.putExtra("subId", subId.replace(".0", ""));
                intentComment.putExtra("subNumber", subNumber.replace(".0", ""));
                startActivityWithLogin(intentComment,true);
                break;
        }
    }

    private void handleOrderButton(Object item, int position) {
        // Gray button: status 1 asks before cancelling, 2 opens the return screen when refundState
        // is 0 and the details screen otherwise, and 3 and 4 both open logistics (action 2).
        OrderDto order = (OrderDto) item;
        switch (order.getStatus()) {
            case 1:// 待付款，取消订单
                showCancelDialog(position, order);
                break;
            case 2:// 待发货，进入退货页面
                if (order.getRefundState() == 0) {
                    Intent intent = new Intent(getActivity(), ReturnActivity.class);
                    intent.putExtra("flag", 2);
                    // The return screen gets flag 2, the subId with every '.0' removed and the
                    // actual total as text.
                    intent.putExtra("subId", order.getSubId().replace(".0", ""));
                    intent.putExtra("total", order.getActualTotal() + "");
                    startActivity(intent);
                } else {
                    //跳转详情
                    Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                    intent.putExtra("orderNum", order.getSubNumber());
                    startActivityWithLogin(intent,true);
                }
                break;
            case 3://待收货，查看物流
            case 4://查看物流
                onOrderAction(order, 2, position);
                break;
        }
    }

    private void showCancelDialog(final int position, final Object order) {
        // A dialog is built only while the field is empty; its yes button runs action 1 for this
        // order, and any button clears the field.
        if (confirmDialog == null) {
            confirmDialog = new TipDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.dialog_btn_sure) {
                        onOrderAction(order, 1, position);
                        confirmDialog.dismiss();
                    }
                    confirmDialog = null;
                }
            });
        }
        confirmDialog.showMessage();
        confirmDialog.setMessage("是否取消该订单？");
        confirmDialog.show();
    }

    /**
     * 删除订单
     *
     * @param order
     * @param position
     */
    private void deleteOrder(final OrderDto order, final int position) {
        // The stripped order number is sent as both arguments of the delete call.
        final String subNumber = order.getSubNumber().replace(".0", "");
        RetrofitManager.getInstance(getActivity()).getAuthApi()
                .deleteOrder(subNumber,subNumber)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    public void handleResult(ResultDto resultDto) {
                        // Status 1 means success, and the row at the bound position is removed;
                        // any other status shows the server's message instead.
                        if (resultDto.getStatus() == 1) {
                            orderList.remove(position);
                            showToast("删除成功！");
                            emptyWrapper.notifyDataSetChanged();
                        } else {
                            showToast(resultDto.getMsg());
                        }
                    }

                    // A network error leaves the list as it is and shows a message.
                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showToast("删除失败，请检查网络");
                    }
                });
    }

    /**
     * 处理订单点击事件
     *
     * @param item     订单对象
     * @param action   动作标识
     * @param position 被点击项位置
     */
    protected void onOrderAction(final Object item, final int action, final int position) {
        // Action codes: 1 cancel, 2 logistics, 3 confirm receipt, 4 shipping reminder; any other
        // value does nothing.
        final OrderDto order = (OrderDto) item;
        switch (action) {
            case 1://取消订单
                String subNumber = order.getSubNumber();
                cancelOrder(subNumber, position);
                break;
            case 3://确认收货
                confirmReceipt(order.getSubNumber(), position);
                break;
            case 4://提醒发货
                boolean remindDelivery = order.isRemindDelivery();
                remindDelivery(order.getSubId(), order.getSubNumber(), position, remindDelivery);
                break;
            case 2://查看物流
                String subNumber1 = order.getSubNumber();
                int count = order.getProductNums();
                //取第一个商品的图片
                String image = ((OderItemDto) order.getSubItems().get(0)).getPic();
                checkLogistics(subNumber1, count, image, position);
                break;
        }
    }

    /**
     * 查看物流
     *
     * @param subNumber
     */
    private void checkLogistics(String subNumber, final int count, final String image, final int position) {
        // Fetches tracking for the stripped order number and opens the logistics screen with the
        // parsed result. Otherwise, if the row at position still holds an order with delivery
        // info, its carrier name and tracking id are sent instead. No delivery info, or a network
        // error, shows nothing.
        RetrofitManager.getInstance(getActivity()).getAuthApi()
                .getOrderLogistics(subNumber.replace(".0", ""))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    public void handleResult(ResultDto resultDto) {
                        if (resultDto.getStatus() == 1) {
                            OrderLogisticsDto logisticsDto = resultDto.getResult(OrderLogisticsDto.class);
                            Intent iLogistics = new Intent(getActivity(), LogisticsActivity.class);
                            iLogistics.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            iLogistics.putExtra("result", logisticsDto);
                            logisticsDto.setGoodsnum(count);
                            iLogistics.putExtra("image", image);
                            startActivityWithLogin(iLogistics,true);
                        } else {
                            OrderLogisticsDto logisticsDto = new OrderLogisticsDto();
                            if (orderList != null && orderList.get(position) != null && (orderList.get(position) instanceof OrderDto)) {
                                DeliveryDto deliveryDto = ((OrderDto) orderList.get(position)).getDeliveryDto();
                                if (deliveryDto != null) {
                                    logisticsDto.setDeyName(deliveryDto.getDelName());
                                    logisticsDto.setDvyFlowId(deliveryDto.getDvyFlowId());
                                    Intent intent = new Intent(getActivity(), LogisticsActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("result", logisticsDto);
                                    logisticsDto.setGoodsnum(count);
                                    intent.putExtra("image", image);
                                    startActivityWithLogin(intent,true);
                                }

                            }
                        }
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }

    /**
     * 提醒发货
     *
     * @param subId
     * @param subNumber
     * @param position
     * @param remindDelivery
     */
    private void remindDelivery(String subId, String subNumber, final int position, boolean remindDelivery) {
        // An order already marked as reminded only gets a toast and no request.
        if (remindDelivery) {
            showToast("已经提醒过卖家啦");
        } else {
            String tempStr = "订单号(" + subNumber.replace(".0", "") + ")该发货啦！";
            RetrofitManager.getInstance(getActivity()).getAuthApi()
                    .remindDelivery(subId.replace(".0", ""))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new CallbackObserver() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((ResultDto) o);
                        }

                        public void handleResult(ResultDto resultDto) {
                            if (resultDto.getStatus() == 1) {
                                showToast("提醒发货成功");
                                // Marking the entry makes the next bind show the already-reminded
                                // text, and a second tap stops at the check above.
                                if (orderList.get(position) instanceof OrderDto) {
                                    ((OrderDto) orderList.get(position)).setRemindDelivery(true);
                                }
                                emptyWrapper.notifyDataSetChanged();
                            } else {
                                showToast(resultDto.getMsg());
                            }
                        }

                        @Override
                        public void onFinished() {

                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }
                    });

        }

    }

    /**
     * 待收货确认
     *
     * @param subNumber
     * @param position
     */
    private void confirmReceipt(final String subNumber, final int position) {
        // Success posts event 12, as a fresh page 1 does, then updates the row by the tab rule
        // below; e.g. in a status 3 tab the confirmed order disappears from the list.
        RetrofitManager.getInstance(getActivity()).getAuthApi()
                .confirmReceipt(subNumber.replace(".0", ""))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    public void handleResult(ResultDto resultDto) {
                        if (resultDto.getStatus() == 1) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new EventCommonBean(12));
                            showToast("确认收货成功");
                            //列表状态为5时只改状态，否则移除
                            if (status == 5) {
                                if (orderList.get(position) instanceof OrderDto) {
                                    ((OrderDto) orderList.get(position)).setStatus(5);
                                }
                            } else {
                                orderList.remove(position);
                            }
                            emptyWrapper.notifyDataSetChanged();
                        } else {
                            showToast(resultDto.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A network error leaves the row unchanged.
                        showToast("确认收货失败，请检查网络");
                    }
                });
    }

    /**
     * 取消订单
     *
     * @param subNumber
     * @param position
     */
    private void cancelOrder(String subNumber, final int position) {
        // The order number is sent as given, without the '.0' removal the other calls apply;
        // reusing the shared map is harmless to paging because loadOrders rebuilds it before each
        // request.
        params.clear();
        params.put("subNumber", "" + subNumber);
        RetrofitManager.getInstance(getActivity()).getAuthApi()
                .cancelOrder(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    public void handleResult(ResultDto resultDto) {
                        if (resultDto.getStatus() == 1) {
                            showToast("取消成功");
                            //列表状态为5时只改状态，否则移除
                            if (status == 5) {
                                if (orderList.get(position) instanceof OrderDto) {
                                    ((OrderDto) orderList.get(position)).setStatus(5);
                                }
                            } else {
                                // Removing by the bound position keeps orderList and the rows in
                                // step because the wrapper is notified right after.
                                orderList.remove(position);
                            }
                            emptyWrapper.notifyDataSetChanged();
                        } else {
                            showToast(resultDto.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }

    /**
     * Stops only the indicator the current mode started; mode 0, the first lazy load, started
     * none. Afterwards the mode returns to idle and isEnabled to true, so the next gesture starts
     * fresh.
     */
    private void finishRefresh() {
        if (refreshMode == 2) {
            refreshLayout.finishLoadMore();
        } else if (refreshMode == 1) {
            refreshLayout.finishRefresh();
        }
        refreshMode = 0;
        isEnabled = true;
    }

    @Override
    public int getLayoutId() {
        // fragment_prod_list supplies the refreshLayout and recyclerView ids that initViews looks
        // up.
        return R.layout.fragment_prod_list;
    }

    /**
     * The visibility hooks do nothing; loading is driven by loadData and the refresh listeners.
     */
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
