/*
 * Shows a paged list of service orders, optionally filtered by status, inside a pull-to-refresh
 * layout, and lets the user act on each row. requestOrders builds the query from curPage and
 * status. On success it passes the response to bindOrders, which fills the orders list shown
 * through the adapter and its EmptyWrapper. Success and failure both end in finishRefreshing,
 * which closes whichever gesture refreshState records. Row callbacks from the adapter lead to
 * confirmation dialogs, delete or cancel requests, or other screens; successful deletes and
 * cancels edit orders in place by row position. initViews must run before initListeners and
 * initData, and initListeners before initData, because each uses views or the adapter that the
 * earlier one sets up.
 */
package com.symerio.platform.ui.fragment;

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
import com.symerio.platform.api.OrderApi;
import com.symerio.platform.common.utils.Md5Utils;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.TipDialog;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.entity.OrderDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.SubmitOrderDto;
import com.symerio.platform.http.BaseObserver;
import com.symerio.platform.http.RetrofitClient;
import com.symerio.platform.http.RxSchedulers;
import com.symerio.platform.module.mine.adapter.SerListAdapter;
import com.symerio.platform.module.mine.entity.OrderItemDto;
import com.symerio.platform.module.mine.ui.activity.MyCommentActivity;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.activity.ChoosePayModeActivity;
import com.symerio.platform.ui.activity.ReturnActivity;
import com.symerio.platform.ui.activity.SerItemListActivity;
import com.symerio.platform.ui.activity.SerOrderDetailActivity;
import com.symerio.platform.ui.base.BaseLazyFragment;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SerListFragment extends BaseLazyFragment {
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private SerListAdapter adapter;
    /**
     * 0 = idle, 1 = set by the onRefresh callback before reloading page 1, 2 = set by the onLoadMore callback
     * before fetching the next page. finishRefreshing reads it to choose which layout call ends
     * the gesture, then resets it to 0.
     */
    private int refreshState = 0;
    /**
     * Page last requested, starting at 1. onRefresh resets it to 1, and load-more raises it only
     * while it is below pageCount.
     */
    private int curPage = 1;
    private EmptyWrapper emptyWrapper;
    /**
     * Passed to the adapter in initListeners. Code here edits it and then calls
     * notifyDataSetChanged on emptyWrapper so the change shows.
     */
    private List<OrderDto> orders = new ArrayList<>();
    LinearLayoutManager layoutManager;
    /**
     * Query map reused by requestOrders, which clears it at the start of each call.
     */
    Map<String, String> params = new HashMap<>();
    /**
     * List filter set through setStatus. A value of 0 or less sends no status key, and a value of
     * 0 also makes a successful cancel keep the row instead of removing it.
     */
    private int status;
    private TipDialog confirmDialog;
    /**
     * Total pages from the last bound response. It is 0 until a response arrives, so a load-more
     * before that ends at once with no more data.
     */
    private int pageCount;
    /**
     * Passed as the second argument to BaseObserver. It is false while a pull gesture drives the
     * request, and finishRefreshing sets it back to true.
     */
    private boolean firstLoad = true;
    /**
     * MD5 of the JSON of the last successful list response, so identical data from the server is
     * not bound twice.
     */
    private String lastResponse = "";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_prod_list;
    }

    @Override
    public void initViews() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The header and footer are what the pull-down and pull-up gestures show while a request
        // runs.
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    public void initData() {
        // Pull-down clears the no-more-data flag that an earlier load-more may have set, then
        // reloads from page 1.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.setNoMoreData(false);
                refreshState = 1;
                firstLoad = false;
                curPage = 1;
                requestOrders();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshState = 2;
                firstLoad = false;
                // Example: with pageCount 3 and curPage 2, page 3 is fetched; at curPage 3 the
                // else branch ends the gesture at once, marks no more data and sends no request.
                if (curPage < pageCount) {
                    curPage++;
                    requestOrders();
                } else {
                    // No request runs here, so finishRefreshing won't reset these values; they go
                    // back to idle by hand.
                    refreshState = 0;
                    firstLoad = true;
                    refreshLayout.finishLoadMore();
                    refreshLayout.setNoMoreData(true);
                    showToast("没有更多数据了");
                }
            }
        });
        // adapter is created in initListeners, so that method must have run before this line or
        // this call fails on null.
        adapter.setOnViewClickListener(new SerListAdapter.OnOrderActionListener() {
            @Override
            public void onItemClick(View v, String orderNum) {
                //跳转到订单详情
                Intent intent = new Intent(getActivity(), SerOrderDetailActivity.class);
                intent.putExtra("orderNum", orderNum);
                startActivityWithLogin(intent, true);
            }

            @Override
            public void onDelete(final OrderDto dto, final int position) {
                // One TipDialog field is shared by every confirm action. Each action builds a new
                // dialog with its own listener, since back or an outside touch leaves the field set.
                confirmDialog = null;
                if (confirmDialog == null) {
                    confirmDialog = new TipDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the confirm button starts the delete, but a click on any dialog
                            // button clears the shared field.
                            if (v.getId() == R.id.dialog_btn_sure) {
                                //确认删除订单
                                deleteOrder(dto, position);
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

            @Override
            public void onGrayButtonClick(OrderDto dto, int position) {
                // The gray button leads to cancel-style actions and the red button to the next
                // step for the order's status; both switch on dto.getStatus().
                handleCancelAction(dto, position);
            }

            @Override
            public void onRedButtonClick(OrderDto dto, int position) {
                handleStatusAction(dto, position);
            }

            @Override
            public void onDeleteByServed(final String subNumber, final int position) {
                confirmDialog = null;
                if (confirmDialog == null) {
                    confirmDialog = new TipDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.dialog_btn_sure) {
                                //确认删除订单
                                deleteOrderBySubNumber(subNumber, position);
                                confirmDialog.dismiss();
                            }
                            confirmDialog = null;
                        }
                    });
                }
                confirmDialog.showMessage();
                confirmDialog.setMessage("是否该订单？");
                confirmDialog.show();
            }
        });
    }

    /**
     * This may be called before the view exists; initListeners then passes the stored value to the
     * adapter when it builds it.
     */
    public void setStatus(int status) {
        this.status = status;
        if (adapter != null) {
            adapter.setListType(status);
        }
    }

    @Override
    public void initListeners() {
        adapter = new SerListAdapter(context, orders, status);
        adapter.setListType(status);
        // EmptyWrapper shows R.layout.empty_view when the adapter has no rows. The RecyclerView
        // holds the wrapper rather than the adapter, so every refresh of the list goes through
        // emptyWrapper.
        emptyWrapper = new EmptyWrapper(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
    }

    @Override
    public void loadData() {
        // This is the lazy first load. refreshState stays 0, so finishRefreshing afterwards closes
        // no gesture.
        requestOrders();
    }

    private void deleteOrder(final OrderDto dto, final int position) {
        // A subNumber such as 123.0 becomes 123 before it is sent.
        String subNumber = dto.getSubNumber().replace(".0", "");
        RetrofitClient.getInstance(context).createService(OrderApi.class)
                .deleteOrder(subNumber, subNumber)
                .compose(RxSchedulers.composeSchedulers()).subscribe(new BaseObserver<Object>(context, true) {
            @Override
            public void onSuccess(Object data) {
                // Removes by the position captured when the dialog opened, then refreshes through
                // the wrapper so an emptied list shows the empty view.
                orders.remove(position);
                showToast("删除成功！");
                emptyWrapper.notifyDataSetChanged();
            }
        });
    }

    // 请求订单
    private void requestOrders() {
        // params is a field reused across list requests; it is cleared so keys from an earlier
        // call aren't sent.
        params.clear();
        // Example: page 2 with status 3 sends curPageNO=2, kind=4, status=3.
        params.put("curPageNO", "" + curPage);
        params.put("kind", "4");
        if (status > 0) {
            params.put("status", status + "");
        }
        RetrofitClient.getInstance(context).createService(OrderApi.class)
                .getOrderList(params)
                .compose(RxSchedulers.composeSchedulers())
                .subscribe(new BaseObserver<OrderItemDto<OrderDto>>(context, firstLoad) {
                    @Override
                    public void onSuccess(OrderItemDto<OrderDto> result) {
                        // The digest is compared with the last one, so a refresh that returns the
                        // same data leaves the list and scroll position untouched.
                        String curResponse = Md5Utils.md5(JsonUtils.toJson(result));
                        if (!lastResponse.equals(curResponse)) {
                            lastResponse = curResponse;
                            bindOrders(result);
                        }

                        // This runs even when the response is unchanged, so the spinner always
                        // stops.
                        finishRefreshing();
                    }

                    @Override
                    public void handleFailure(int code, String msg) {
                        super.handleFailure(code, msg);
                        // A failed request also closes the gesture; curPage stays at the page that
                        // was asked for.
                        finishRefreshing();
                    }
                });
    }

    private void bindOrders(OrderItemDto<OrderDto> result) {
        // pageCount is updated before filtering, so it counts the server's pages, not the rows
        // left after filtering.
        pageCount = result.getPageCount();
        // On page 1 the old rows are cleared before the new ones are added, and an EventCommonBean
        // is posted on the default EventBus.
        if (curPage == 1) {
            orders.clear();
            EventBus.getDefault().post(new EventCommonBean(12));

        }
        List<OrderDto> dtos = result.getResultList();
        if (ValidateUtils.isNotEmptyCollection(dtos)) {
            // The loop walks a copy because removing from dtos while iterating over dtos itself
            // would throw ConcurrentModificationException.
            ArrayList<OrderDto> copy = new ArrayList<>(dtos);
            for (OrderDto dto : copy) {
                //删除状态不为0的订单
                if (dto.getDeleteStatus() != 0) {
                    // This removes the item from the response's own list, which is then appended
                    // as a whole.
                    dtos.remove(dto);
                }
            }
            if (ValidateUtils.isNotEmptyCollection(dtos)) {
                orders.addAll(dtos);
            }
        }
        // The wrapper is notified even when nothing was added, so a page 1 that comes back empty
        // shows the empty view.
        emptyWrapper.notifyDataSetChanged();
    }

    private void handleStatusAction(final OrderDto dto, final int position) {
        SubmitOrderDto orderDto;
        // Status values other than 1 to 4 do nothing.
        switch (dto.getStatus()) {
            case 1:
                // 去付款
                orderDto = new SubmitOrderDto();
                // The amount and subNumber travel as strings inside the SubmitOrderDto passed
                // under result, with flag set to ser.
                orderDto.setTotalAmount(dto.getActualTotal() + "");
                orderDto.setSubNumber(dto.getSubNumber() + "");
                Intent intent = new Intent(getActivity(), ChoosePayModeActivity.class);
                intent.putExtra("result", orderDto);
                intent.putExtra("flag", "ser");
                startActivityWithLogin(intent, true);
                finishWithAnim();
                break;
            case 2:
                // 跳转到子订单列表
                Intent orderIntent2 = new Intent(getActivity(), SerItemListActivity.class);
                orderIntent2.putExtra("subNumber", dto.getSubNumber());
                startActivityWithLogin(orderIntent2, true);
                break;
            case 3:
                // 确认收货
                confirmDialog = null;
                if (confirmDialog == null) {
                    confirmDialog = new TipDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.dialog_btn_sure) {
                                confirmDialog.dismiss();
                            }
                            confirmDialog = null;
                        }
                    });
                }
                confirmDialog.showMessage();
                confirmDialog.setMessage("是否确认收货？");
                confirmDialog.show();
                break;
            case 4:
                // 去评价
                Intent orderIntent = new Intent(getActivity(), MyCommentActivity.class);
                // subId and subNumber lose their .0 text, so 45.0 is sent as 45.
                orderIntent.putExtra("subId", dto.getSubId().replace(".0", ""));
                orderIntent.putExtra("subNumber", dto.getSubNumber().replace(".0", ""));
                startActivityWithLogin(orderIntent, true);
                break;
        }
    }

    private void handleCancelAction(final OrderDto dto, final int position) {
        // Status 1 asks before cancelling, status 2 may open a refund, and statuses 3 and 4 open
        // the order detail; any other value does nothing.
        switch (dto.getStatus()) {
            case 1:
                // 取消订单
                confirmDialog = null;
                if (confirmDialog == null) {
                    confirmDialog = new TipDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.dialog_btn_sure) {
                                //确认取消订单
                                cancelOrder(dto.getSubNumber(), position);
                                confirmDialog.dismiss();
                            }
                            confirmDialog = null;
                        }
                    });
                }
                confirmDialog.showMessage();
                confirmDialog.setMessage("是否取消该订单？");
                confirmDialog.show();
                break;
            case 2:
                // 申请退款
                if (dto.getRefundState() == 0) {
                    Intent intent = new Intent(getActivity(), ReturnActivity.class);
                    intent.putExtra("flag", 2);
                    intent.putExtra("subId", dto.getSubId().replace(".0", ""));
                    intent.putExtra("total", dto.getActualTotal() + "");
                    startActivity(intent);
                }
                break;
            case 3:
            case 4:
                // Statuses 3 and 4 share this branch because neither has a separate case.
                Intent intent = new Intent(getActivity(), SerOrderDetailActivity.class);
                intent.putExtra("orderNum", dto.getSubNumber());
                startActivityWithLogin(intent, true);
                break;
        }
    }

    private void deleteOrderBySubNumber(String subNumber, final int position) {
        // Unlike deleteOrder, this goes through RetrofitManager's authenticated API and reports
        // the outcome through ResultDto.status.
        RetrofitManager.getInstance(getActivity()).getAuthApi().deleteSerOrder(subNumber.replace(".0", ""), subNumber.replace(".0", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object result) {
                        // onNext receives Object, so it is cast to ResultDto before the status
                        // check.
                        handleResult((ResultDto) result);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failure is logged under the onError tag and the row stays in the
                        // list.
                        Log.e("onError", "onError:" + e.toString());
                        showToast("删除失败");
                    }

                    @Override
                    public void onFinished() {
                    }

                    public void handleResult(ResultDto dto) {
                        // Status 1 means success; otherwise the server message is shown. onError
                        // leaves the row in place.
                        if (dto.getStatus() == 1) {
                            showToast("删除成功");
                            orders.remove(position);
                            emptyWrapper.notifyDataSetChanged();
                        } else {
                            showToast(dto.getMsg());
                        }
                    }
                });
    }

    private void cancelOrder(String subNumber, final int position) {
        // A local map, so a list request still being built does not read these values.
        Map<String, String> params = new HashMap<>();
        // The same .0 stripping applies, so 77.0 is sent as 77.
        params.put("subNumber", subNumber.replace(".0", ""));
        RetrofitManager.getInstance(getActivity()).getAuthApi().cancelOrder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object result) {
                        handleResult((ResultDto) result);
                    }

                    public void handleResult(ResultDto dto) {
                        if (dto.getStatus() == 1) {
                            showToast("取消成功");
                            // With status 0 the row stays and its status is set to 5 so it redraws
                            // in place; in a filtered list the row is removed.
                            if (status == 0) {
                                orders.get(position).setStatus(5);
                            } else {
                                orders.remove(position);
                            }
                            emptyWrapper.notifyDataSetChanged();
                        } else {
                            showToast(dto.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network error nothing in orders changes.
                        showToast("取消失败");
                    }
                });
    }

    private void finishRefreshing() {
        // With refreshState 0, as after loadData, no layout call is made; only the flags are
        // reset, so calling this again is harmless.
        if (refreshState == 2) {
            refreshLayout.finishLoadMore();
        } else if (refreshState == 1) {
            refreshLayout.finishRefresh();
        }
        refreshState = 0;
        firstLoad = true;
    }

    /**
     * These visibility hooks do nothing here; loading happens only through loadData and the two
     * gestures.
     */
    @Override
    public void onVisible() {

    }

    @Override
    public void onInvisible() {

    }

    @Override
    public void onFirstInvisible() {

    }
}
