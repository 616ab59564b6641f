/*
 * Shows the signed-in user's return requests as a paged list with pull-to-refresh and load-more.
 * Each row offers a detail view, a logistics entry and, in one state, a cancel action. onResume
 * and the refresh handler reset currentPage to 1 and call onLoadMore, and the load-more handler
 * advances currentPage while it is below totalPages. Every response lands in refundList, which the
 * adapter reads: a page-1 response replaces the list and later pages append. Cancelling goes
 * through a confirmation dialog and then cancelRefund, which reloads the list on success.
 */
package com.symerio.platform.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.TipDialog;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.RefundStatusDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.activity.AddLogisticsActivity;
import com.symerio.platform.ui.activity.ReturnDetailActivity;
import com.symerio.platform.ui.base.BaseFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 说明：退货
 */

public class RetrunFragment extends BaseFragment {

    /**
     * One-based number of the page last requested; onLoadMore sends it and its error path steps it
     * back by one.
     */
    private int currentPage = 1;
    /**
     * Page count reported by the last successful response. It stays 0 until then, so a load-more
     * gesture before the first response finds 1 < 0 false and turns load-more off.
     */
    private int totalPages;

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private CommonAdapter<RefundStatusDto> adapter;
    private EmptyWrapper emptyWrapper;
    LinearLayoutManager layoutManager;

    /**
     * Backing list handed to the adapter by reference, so it is cleared and filled in place and
     * never replaced by a new list.
     */
    private List<RefundStatusDto> refundList=new ArrayList<>();

    /**
     * Always prints two decimals, so a refund of 12.5 shows as 12.50.
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Holds the open cancel dialog so its own click listener can dismiss it; it is reset to null
     * after any click.
     */
    TipDialog dialog=null;



    /**
     * Assigns refreshLayout and recyclerView, which initListener and initData then use without null
     * checks.
     */
    @Override
    public void initView() {
        refreshLayout=(RefreshLayout)findView(R.id.refreshLayout);
        recyclerView=(RecyclerView)findView(R.id.recyclerView);
        layoutManager=new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The header is closed after a fixed 2000 ms delay, independent of when the
                // request returns.
                refreshlayout.finishRefresh(2000);//结束刷新
                currentPage=1;
                // Load-more is switched back on because reaching the last page turns it off.
                refreshlayout.setEnableLoadMore(true);//是否启用上拉加载功能
                onLoadMore();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // With totalPages 3, pulls at pages 1 and 2 fetch pages 2 and 3, and the pull at
                // page 3 only closes the footer and disables load-more.
                if (currentPage < totalPages) {
                    refreshlayout.finishLoadMore(2000);//结束加载更多
                    currentPage++;
                    // Qualified with the outer class because the listener's own
                    // onLoadMore(RefreshLayout) would otherwise hide the fragment's no-argument
                    // method.
                    RetrunFragment.this.onLoadMore();
                }else {
                    refreshlayout.finishLoadMore();//加载完成
                    refreshlayout.setEnableLoadMore(false);//是否启用上拉加载功能
                }
            }
        });
    }

    @Override
    public void initData() {
          // Rows bind straight from refundList, which is only filled later by onLoadMore.
          adapter= new CommonAdapter<RefundStatusDto>(getActivity(), R.layout.return_item,refundList) {
            @Override
            protected void convert(ViewHolder holder, final RefundStatusDto item, int position) {
                // Without an apply state the row falls back to the in-progress label. Known states
                // 3, 2 and -1 get their own labels, and any other value gets the same in-progress
                // label.
                if(ValidateUtils.isNotEmptyObject(item.getApplyState())) {
                    if (item.getApplyState() == 3) {
                        holder.setText(R.id.tv_status, "已完成");
                    } else if (item.getApplyState() == 2) {
                        holder.setText(R.id.tv_status, "等待平台审核");
                    } else if (item.getApplyState() == -1) {
                        holder.setText(R.id.tv_status, "已撤销");
                    } else {
                        holder.setText(R.id.tv_status, "处理中");
                    }
                }else{
                    holder.setText(R.id.tv_status, "处理中");
                    holder.getView(R.id.tv_return).setVisibility(View.GONE);
                }

                // Views are recycled between rows, so every visibility below is set in both
                // branches. The cancel entry appears only when seller state and apply state are
                // both 1.
                if(item.getSellerState()==1&&item.getApplyState()==1){
                    holder.getView(R.id.ll_agree_cancel).setVisibility(View.VISIBLE);
                }else{
                    holder.getView(R.id.ll_agree_cancel).setVisibility(View.GONE);
                }


                // The logistics entry needs seller state 2, an apply state other than 3, return
                // type 2 and goods state 0 or 1; any other combination hides it.
                if (item.getSellerState()==2&&item.getApplyState()!=3&&item.getReturnType()==2&&(item.getGoodsState()==1||item.getGoodsState()==0)){
                    holder.getView(R.id.tv_return).setVisibility(View.VISIBLE);
                }else{
                    holder.getView(R.id.tv_return).setVisibility(View.GONE);
                }

                holder.setText(R.id.tv_agree,"查看详情");

                // An empty image URL hides the image view, and a non-empty one shows it again
                // because a recycled row may have hidden it.
                if (ValidateUtils.isEmpty(item.getProductImage())) {
                    holder.getView(R.id.iv_prod).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.iv_prod).setVisibility(View.VISIBLE);
                    ImageLoader2.getInstance().loadUrl(getActivity(),item.getProductImage(), (ImageView) holder.getView(R.id.iv_prod));
                }
                holder.setText(R.id.tv_numb,"申请时间:"+ DateUtils.formatDateTimeSeconds(item.getApplyTime()));
                holder.setText(R.id.tv_count,"退货数量："+item.getGoodsNum()+"件");
                holder.setText(R.id.tv_name,item.getProductName());
                holder.setText(R.id.tv_total,"退款金额："+priceFormat.format(item.getRefundAmount())+"元");

                // Listeners are set anew on every bind so each one captures this row's item rather
                // than the item the view last held.
                holder.getView(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getActivity(), AddLogisticsActivity.class);
                        intent.putExtra("id",item.getRefundId()+"".replace(".0",""));
                        startActivityWithLogin(intent,true);
                    }
                });

                holder.getView(R.id.ll_agree).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only seller states 1, 2 and 3 open the detail screen; a tap in any other
                        // state does nothing.
                        switch (item.getSellerState()) {
                            case 1:
                            case 2:
                            case 3:
                                Intent intent = new Intent(getActivity(), ReturnDetailActivity.class);
                                // The id travels as a string extra, built by concatenating the
                                // refund id with an empty string.
                                intent.putExtra("id", item.getRefundId() + "");
                                startActivityWithLogin(intent, true);
                                break;
                            default:
                                break;
                        }
                    }
                });

                holder.getView(R.id.ll_agree_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCancelDialog(item.getRefundId());
                    }
                });
            }
        };
          // The RecyclerView is given the wrapper, which shows empty_view while refundList is
          // empty, so changes must be signalled on emptyWrapper rather than on adapter.
          emptyWrapper = new EmptyWrapper<RefundStatusDto>(adapter);
          emptyWrapper.setEmptyView(R.layout.empty_view);
          recyclerView.setAdapter(emptyWrapper);
    }

    /**
     * Each call builds a new dialog whose listener keeps the refundId it was given.
     */
    private void showCancelDialog(final int refundId) {
        dialog = null;
        if(dialog==null) {
            // Only the confirm button cancels the refund and dismisses the dialog; a click on any
            // other dialog view just clears the field.
            dialog = new TipDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.getId() == R.id.dialog_btn_sure){
                        cancelRefund(refundId);
                        dialog.dismiss();
                    }
                    dialog = null;
                }
            });
        }
        dialog.showMessage();
        dialog.setMessage("是否取消申请？");
        dialog.show();
    }

    @Override
    public void onClick(View v, int position) {

    }

    /**
     * Reloads from page 1, so the response replaces the list rather than being appended.
     */
    @Override
    public void onResume() {
        super.onResume();
        //刷新数据
        currentPage = 1;
        onLoadMore();
    }

    /**
     * The result is handled on the main thread. Only status 1 changes the list. On an error a
     * later page is stepped back so it can be loaded again, and a message is shown.
     */
    private void onLoadMore() {
        // Requests the page numbered currentPage at the moment of the call, so a later change to
        // currentPage does not affect a request already sent.
        RetrofitManager.getInstance(getActivity())
                .getAuthApi()
                .getReturnList(currentPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    public void handleResult(ResultDto result) {
                        if (result.getStatus() == 1) {
                            PageSupportDto pageSupport = result.getResult(PageSupportDto.class);
                            totalPages = pageSupport.getPageCount();
                            // Only page 1 clears the list, so a refresh replaces the rows while
                            // load-more appends. A page with no rows leaves the list unchanged but
                            // still notifies the wrapper.
                            if (currentPage == 1) {
                                refundList.clear();
                            }
                            List<RefundStatusDto> dataList = pageSupport.getResultList(RefundStatusDto.class);
                            if (ValidateUtils.isNotEmptyCollection(dataList)) {
                                refundList.addAll(dataList);
                            }
                            emptyWrapper.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If loading page 3 fails, currentPage returns to 2 so the next pull asks
                        // for page 3 again; currentPage is never stepped below 1.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        showToast("加载失败，请稍后重试");
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onNext(Object data) {
                        // Every emitted value is cast to ResultDto and routed to handleResult.
                        handleResult((ResultDto)data);
                    }
                });
    }

    private void cancelRefund(int refundId) {
        // Sends the cancel request for the given refund id off the main thread and handles the
        // answer on it.
        RetrofitManager.getInstance(getActivity())
                .getAuthApi()
                .cancelRefund(refundId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    public void handleResult(ResultDto result) {
                        if (result.getStatus() == 1) {
                            // A successful cancel reloads the page at currentPage so the row shows
                            // its new state.
                            onLoadMore();
                        } else {
                            // On any other status the server's message is shown, and nothing is
                            // shown when that message is empty.
                            if (!TextUtils.isEmpty(result.getMsg())) {
                                showToast(result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("取消失败，请稍后重试");
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onNext(Object data) {
                        handleResult((ResultDto) data);
                    }
                });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_prod_list;
    }

}
