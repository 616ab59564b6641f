/*
 * Shows the user's unpaid orders as a paged, pull-to-refresh list in which each order can be paid,
 * cancelled, opened in detail, or ticked for a combined payment. loadOrders requests the page held
 * in curPage, and showOrderPage either replaces the shared orders list (page 1) or appends to it
 * (later pages), then refreshes the wrapping adapter. Row checkboxes and the select-all box both
 * write each order's isChoice flag. The total-pay button gathers the ticked order numbers into
 * mergedOrderNums, which payOrders sends once the user confirms in showConfirmDialog.
 * requestParams is a single map that every request clears and refills.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.DisplayUtils;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.TipDialog;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.MySubDtosDto;
import com.symerio.platform.entity.OrderDtoUnpay;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.PayInfo;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.ServiceSubOrderItemDto;
import com.symerio.platform.entity.SubOrderItemDto;
import com.symerio.platform.entity.SubmitOrderDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.activity.ChoosePayModeActivity;
import com.symerio.platform.ui.activity.OrderDetailsUnpayActivity;
import com.symerio.platform.ui.base.BaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待付款订单列表
 */
public class OrderListActivity extends BaseActivity {
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout payLayout;
    private EmptyWrapper wrapperAdapter;
    private CommonAdapter<OrderDtoUnpay> orderAdapter;
    LinearLayoutManager layoutManager;
    /**
     * curPage is the 1-based page the next loadOrders call asks for; totalPages is overwritten
     * from each successful response's page count and compared against curPage in onLoadMore.
     */
    private int curPage = 1, totalPages;
    /**
     * Backing list handed to the adapter and also read by the checkboxes, the merge payment and
     * cancelOrder; it is mutated in place so the adapter always sees the current contents.
     */
    private List<OrderDtoUnpay> orders = new ArrayList<>();
    private CheckBox checkAll;
    /**
     * A new dialog is built, with freshly captured position, item and type, on every call to
     * showConfirmDialog. Any click inside the dialog sets it back to null.
     */
    private TipDialog cancelDialog;

    /**
     * Always prints two decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Shared by loadOrders, payOrders and cancelOrder; each clears it before putting its own key,
     * so no key from one request is sent with the next.
     */
    Map<String, String> requestParams = new HashMap<>();

    //图片宽高
    private int imageSize = DisplayUtils.getScreenWidth() / 5 - 20;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_order_list_unpay;
    }

    @Override
    public void initViews() {
        setTitleText("待付款");
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        payLayout = (LinearLayout) findView(R.id.ll_pay);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);

        checkAll = (CheckBox) findView(R.id.checkbox_all);
    }

    @Override
    public void initListeners() {
        // A pull-to-refresh goes back to page 1 and re-enables load-more, because reaching the
        // last page turns load-more off.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Closes the header after a 2000 ms delay whether or not the request has finished
                // by then.
                refreshlayout.finishRefresh(2000);
                curPage = 1;
                refreshlayout.setEnableLoadMore(true);
                loadOrders();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                // Loads the next page only while pages remain. For example, with totalPages 3 and
                // curPage 3, the footer closes and load-more stays disabled until the next
                // refresh.
                if (curPage < totalPages) {
                    refreshlayout.finishLoadMore(2000);
                    curPage++;
                    loadOrders();
                } else {
                    refreshlayout.finishLoadMore();
                    refreshlayout.setEnableLoadMore(false);
                }
            }
        });

        // The click on the select-all box is handled in the checkbox_all case of onClick(View,
        // int) below.
        checkAll.setOnClickListener(this);

        // The first page is requested as soon as listeners are set; its response is drawn through
        // wrapperAdapter, which is built in initData.
        loadOrders();
    }

    @Override
    public void initData() {
        // The adapter binds the shared orders list directly, so adding to or removing from orders
        // followed by notifyDataSetChanged is enough to redraw.
        orderAdapter = new CommonAdapter<OrderDtoUnpay>(OrderListActivity.this, R.layout.order_list_item_unpay, orders) {
            @Override
            protected void convert(ViewHolder holder, OrderDtoUnpay item, int position) {
                // The top divider is hidden on the first row only.
                holder.getView(R.id.v1).setVisibility(position == 0 ? View.GONE : View.VISIBLE);

                holder.setText(R.id.tvOrderStatus, "待付款");
                holder.setText(R.id.btnOrderGrayButton, "取消订单");
                holder.setText(R.id.btnOrderRedButton, "立即支付");
                holder.setText(R.id.btnDetail, "查看详情");

                CheckBox checkBox = holder.getView(R.id.checkbox);
                // Rows are recycled, so the checkbox is reset from isChoice on every bind instead
                // of keeping a previous order's state.
                checkBox.setChecked(item.isChoice);
                holder.getView(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // After toggling, the select-all box is recomputed: it ends checked only
                        // when every order is chosen. With three orders where the second is
                        // unchosen, the loop sets it true for the first, false for the second, and
                        // stops there.
                        item.isChoice = !item.isChoice;

                        if (orders.size() == 1) {
                            if (item.isChoice == false) {
                                checkAll.setChecked(false);
                            } else {
                                checkAll.setChecked(true);
                            }
                        } else {
                            for (OrderDtoUnpay order : orders) {
                                if (order.isChoice == false) {
                                    checkAll.setChecked(false);
                                    break;
                                } else {
                                    checkAll.setChecked(true);
                                }
                            }
                        }

                        // Rebinds every row so the checkboxes match their isChoice flags.
                        wrapperAdapter.notifyDataSetChanged();
                    }
                });

                showProdImages(holder, item);

                holder.setText(R.id.tvOrderNumber, "总订单号：" + item.getOpreateNumber());
                holder.setText(R.id.tvOrderNum, "共" + item.getAmount() + "件商品，需付款");
                holder.setText(R.id.tvOrderCashValue, "¥" + priceFormat.format(item.getCountAmount()));

                holder.getView(R.id.btnOrderRedButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Paying one order goes straight to payOrders with that order, without a
                        // confirmation dialog.
                        payOrders(item);
                    }
                });

                holder.getView(R.id.btnOrderGrayButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 0 makes the dialog confirm cancelling this order at the captured
                        // adapter position.
                        showConfirmDialog(position, item, 0);
                    }
                });

                // The whole row, the detail button and the thumbnail strip all open the same
                // detail screen.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openOrderDetail(item);
                    }
                });

                holder.getView(R.id.btnDetail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openOrderDetail(item);
                    }
                });

                holder.getView(R.id.llOrderProdListByPay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openOrderDetail(item);
                    }
                });
            }
        };

        wrapperAdapter = new EmptyWrapper(orderAdapter);
        wrapperAdapter.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(wrapperAdapter);
    }

    /**
     * Request code 1 is what onActivityResult matches to reload the list when the detail screen
     * returns OK.
     */
    private void openOrderDetail(OrderDtoUnpay item) {
        Intent intent = new Intent(OrderListActivity.this, OrderDetailsUnpayActivity.class);
        intent.putExtra("orderNum", item.getOpreateNumber());
        startActivityForResultWithAnim(intent, 1);
    }

    @Override
    public void onClick(View v, int resid) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Reports RESULT_OK to the caller before closing.
                setResult(RESULT_OK);
                finishWithAnim();
                break;
            case R.id.checkbox_all:
                // Copies the select-all box's new checked state onto every loaded order.
                for (OrderDtoUnpay order : orders) {
                    order.isChoice = checkAll.isChecked();
                }
                wrapperAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_totalpay:
                // Rebuilds the merged number list on every tap, removing any ".0" from each
                // number. With a single-order list no comma is added; otherwise each chosen number
                // is followed by a comma, e.g. orders A and B chosen give "A,B,".
                mergedOrderNums = "";
                for (OrderDtoUnpay orderDtoUnpay : orders) {
                    if (orderDtoUnpay.isChoice) {
                        if (orders.size() == 1) {
                            mergedOrderNums = mergedOrderNums + orderDtoUnpay.getOpreateNumber().replace(".0", "");
                        } else {
                            mergedOrderNums = mergedOrderNums + orderDtoUnpay.getOpreateNumber().replace(".0", "") + ",";
                        }
                    }
                }
                // The string is empty when no order is ticked, so the user is told to choose first
                // and no dialog opens.
                if (mergedOrderNums.isEmpty() || mergedOrderNums.toString().trim().equals("")) {
                    showToast("请先选择要合并支付的订单");
                    return;
                }
                // Type 1 makes the dialog confirm a merged payment; position and item are not read
                // in that case.
                showConfirmDialog(0, null, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Removes any old thumbnails before adding new ones, because recycled rows still hold the
     * image views of the order bound before. When getProdImageUrls returns null, the strip is left
     * as it is.
     */
    private void showProdImages(ViewHolder holder, OrderDtoUnpay item) {
        List<String> imageUrls = getProdImageUrls(item);
        if (imageUrls != null) {
            LinearLayout orderListLy = holder.getView(R.id.llOrderProdListByPay);
            orderListLy.removeAllViews();

            ImageView itemImage;
            LinearLayout.LayoutParams params;
            for (String url : imageUrls) {
                itemImage = new ImageView(this);
                params = new LinearLayout.LayoutParams(imageSize, imageSize);
                // Margins are in pixels: 10 on the left and 5 above and below each thumbnail, none
                // on the right.
                params.setMargins(10, 5, 0, 5);
                itemImage.setScaleType(ImageView.ScaleType.FIT_XY);
                params.gravity = Gravity.CENTER_VERTICAL;
                ImageLoader2.getInstance().loadUrl(OrderListActivity.this, url, itemImage);

                itemImage.setLayoutParams(params);
                orderListLy.addView(itemImage);
            }
        }
    }

    /**
     * Collects, for each sub-order in turn, its service item pictures first and then its product
     * item pictures. It returns null when the order or its sub-order list is null, and an empty
     * list when the sub-orders hold no items.
     */
    private List<String> getProdImageUrls(OrderDtoUnpay item) {
        List<String> imageUrls = null;
        if (item != null && item.getMySubDtos() != null) {
            imageUrls = new ArrayList<>();

            for (MySubDtosDto dto : item.getMySubDtos()) {
                if (dto.getServiceSubOrderItemDtos() != null) {
                    for (ServiceSubOrderItemDto serItem : dto.getServiceSubOrderItemDtos()) {
                        imageUrls.add(serItem.getPic());
                    }
                }

                if (dto.getSubOrderItemDtos() != null) {
                    for (SubOrderItemDto prodItem : dto.getSubOrderItemDtos()) {
                        imageUrls.add(prodItem.getPic());
                    }
                }
            }
        }

        return imageUrls;
    }

    private void loadOrders() {
        requestParams.clear();
        // The page number is sent as a string under "curPageNO"; no other parameter is sent.
        requestParams.put("curPageNO", curPage + "");

        RetrofitManager.getInstance(this).getAuthApi().getUnpaidOrders(requestParams)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ResultDto) o);
                    }

                    public void onSuccess(ResultDto result) {
                        // Only status 1 is drawn; any other status is ignored without a message.
                        if (result.getStatus() == 1) {

                            // The whole result is serialized and passed to isChanged; when that
                            // reports no change, the method returns and the list is not redrawn.
                            String dataJson = JsonUtils.toJson(result);
                            if (!isChanged(dataJson)) {
                                return;
                            }
                            showOrderPage(result);
                        }
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Undoes the increment made in onLoadMore, so a retry asks for the same
                        // page again; page 1 is never decremented.
                        if (curPage > 1) {
                            curPage--;
                        }
                        showToast("加载失败，请重试");
                    }
                });
    }

    /**
     * Updates totalPages on every response. Page 1 replaces the list, while later pages append to
     * it. The pay bar is hidden whenever the list ends up empty.
     */
    private void showOrderPage(ResultDto result) {
        PageSupportDto pageDto = result.getResult(PageSupportDto.class);
        totalPages = pageDto.getPageCount();

        if (curPage == 1) {
            orders.clear();
        }

        List<OrderDtoUnpay> unpays = pageDto.getResultList(OrderDtoUnpay.class);
        if (ValidateUtils.isNotEmptyCollection(unpays) && unpays.size() > 0) {
            orders.addAll(unpays);
        }

        wrapperAdapter.notifyDataSetChanged();

        payLayout.setVisibility(orders.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Written by the total-pay click and read by payOrders whenever it is called without a single
     * order.
     */
    String mergedOrderNums = "";

    /**
     * With a non-null order, only that order's number (with ".0" removed) is sent; with null, the
     * merged list is sent. A status-1 reply becomes a SubmitOrderDto with the returned total and
     * sub number, which is handed to ChoosePayModeActivity. Any other status shows the server's
     * message.
     */
    private void payOrders(OrderDtoUnpay order) {
        requestParams.clear();

        if (order != null) {
            requestParams.put("operateNums", order.getOpreateNumber().replace(".0", ""));
        } else {
            requestParams.put("operateNums", mergedOrderNums);
        }

        RetrofitManager.getInstance(this).getAuthApi().getPayInfo(requestParams)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ResultDto) o);
                    }

                    public void onSuccess(ResultDto result) {
                        if (result.getStatus() == 1) {
                            PayInfo payInfo = result.getResult(PayInfo.class);

                            SubmitOrderDto orderDto = new SubmitOrderDto();
                            // The total is turned into a string by concatenation, e.g. 25.5
                            // becomes "25.5".
                            orderDto.setTotalAmount(payInfo.getTotalAmount() + "");
                            orderDto.setSubNumber(payInfo.getSubNumber());

                            Intent intent = new Intent(OrderListActivity.this, ChoosePayModeActivity.class);
                            intent.putExtra("result", orderDto);
                            intent.putExtra("flag", "");
                            startActivityWithLogin(intent, true);
                        } else {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * The listener captures this call's position, item and type. Pressing the sure button runs
     * either cancelOrder (type 0) or a merged payOrders (any other type) and then dismisses the
     * dialog.
     */
    private void showConfirmDialog(final int position, final OrderDtoUnpay item, final int type) {
        cancelDialog = null;
        if (cancelDialog == null) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.dialog_btn_sure) {
                        if (type == 0) {
                            cancelOrder(item.getOpreateNumber(), position);
                        } else {
                            payOrders((OrderDtoUnpay) null);
                        }
                        cancelDialog.dismiss();
                    }
                    cancelDialog = null;
                }
            };
            cancelDialog = new TipDialog(OrderListActivity.this, listener);
        }
        cancelDialog.showMessage();

        // The message follows the same type split: 0 asks about cancelling, any other value asks
        // about merged payment.
        if (type == 0) {
            cancelDialog.setMessage("是否取消该订单？");
        } else {
            cancelDialog.setMessage("是否确定合并支付订单？");
        }
        cancelDialog.show();
    }

    /**
     * Sends the number with ".0" removed, under the lower-case key "operatenum". On status 1, the
     * row at the position captured when it was bound is removed, the list is redrawn, and the pay
     * bar is hidden if no orders remain.
     */
    private void cancelOrder(String orderNum, final int position) {
        requestParams.clear();
        requestParams.put("operatenum", orderNum.replace(".0", ""));

        RetrofitManager.getInstance(this).getAuthApi().cancelOrder(requestParams)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ResultDto) o);
                    }

                    public void onSuccess(ResultDto result) {
                        if (result.getStatus() == 1) {
                            showToast("取消成功");
                            orders.remove(position);
                            wrapperAdapter.notifyDataSetChanged();

                            payLayout.setVisibility(orders.size() == 0 ? View.GONE : View.VISIBLE);
                        } else {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("取消失败，请重试");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 when the detail screen returns OK.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // Resets the page and load-more exactly as a pull-to-refresh does, so the reload
            // replaces the list.
            curPage = 1;
            refreshLayout.setEnableLoadMore(true);
            loadOrders();
        }
    }
}
