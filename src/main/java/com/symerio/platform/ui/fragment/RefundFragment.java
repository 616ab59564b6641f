/*
 * Lists refund and return applications page by page, with pull-to-refresh and load-more, and lets
 * a row open its detail screen or cancel a pending application. Data is loaded in onResume and by
 * the two refresh listeners, all through onLoadMore. Its handleResult merges each page into
 * refundList and redraws the EmptyWrapper around the adapter. A row's cancel button opens a
 * TipDialog, confirming it calls cancelRefund, and a successful cancel runs onLoadMore again.
 * pageIndex, pageCount, refundList and loadState are shared between the listeners and the request
 * callbacks, and finishRefresh closes the spinner that loadState records.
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
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.TipDialog;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.RefundStatusDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.activity.RefundDetailActivity;
import com.symerio.platform.ui.base.BaseFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 退货退款
 */
public class RefundFragment extends BaseFragment {
    private RefreshLayout refreshLayout;
    /**
     * 1-based page requested next. onResume and refresh reset it to 1, load-more raises it, and a
     * failed load-more lowers it again.
     */
    private int pageIndex = 1;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Page total from the last accepted response. It is 0 until then, so a load-more before the
     * first response sends nothing.
     */
    private int pageCount;
    private EmptyWrapper emptyWrapper;
    private CommonAdapter<RefundStatusDto> refundAdapter;
    private List<RefundStatusDto> refundList = new ArrayList<>();
    /**
     * Formats refund amounts with exactly two decimals, e.g. 12.5 as "12.50" and 3 as "3.00".
     */
    DecimalFormat decimalFormat= new DecimalFormat("0.00");
    /**
     * Read by finishRefresh: 0 is idle, 1 means a page-1 refresh is in progress, and 2 means a
     * load-more is in progress.
     */
    private int loadState = 0;
    /**
     * showCancelDialog rebuilds this on each tap, and the dialog's own click handler sets it back
     * to null.
     */
    TipDialog cancelDialog = null; // 取消申请提示框

    @Override
    public void initView() {
        // The views found here are used by initListener, initData and every request callback, so
        // this must run first.
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                pageIndex = 1;
                loadState = 1;
                onLoadMore();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with pageCount 4 and pageIndex 4, no request goes out. finishRefresh
                // will not run, so the footer is closed and loadState reset here.
                if(pageIndex<pageCount){
                    pageIndex++;
                    loadState = 2;
                    RefundFragment.this.onLoadMore();
                }else {
                    loadState = 0;
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void initData() {
        refundAdapter = new CommonAdapter<RefundStatusDto>(getActivity(),R.layout.return_prod_item, refundList) {
            @Override
            protected void convert(ViewHolder holder, final RefundStatusDto refund, int position) {
                // applyState 3 shows the completed text and -1 the revoked text. Any other value
                // shows in-progress, the same as the fallback branch.
                if (ValidateUtils.isNotEmpty(Integer.valueOf(refund.getApplyState()))) {
                        if (refund.getApplyState() == 3) {
                            holder.setText(R.id.tv_status, "已完成");
                        } else if (refund.getApplyState() == -1) {
                            holder.setText(R.id.tv_status, "已撤销");
                        } else  {
                            holder.setText(R.id.tv_status, "处理中");
                        }
                } else {
                    holder.setText(R.id.tv_status,"处理中");
                }
                //卖家状态和申请状态都为1时显示取消申请
                if(refund.getSellerState()==1&&refund.getApplyState()==1){
                    holder.getView(R.id.ll_agree_cancel).setVisibility(View.VISIBLE);
                }else {
                    holder.getView(R.id.ll_agree_cancel).setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_agree,"查看详情");
                // Rows without an image URL hide the image view. Rows are recycled, so the view is
                // made visible again whenever a URL is present.
                if(ValidateUtils.isEmpty(refund.getProductImage())){
                    holder.getView(R.id.iv_prod).setVisibility(View.GONE);

                } else {
                    holder.getView(R.id.iv_prod).setVisibility(View.VISIBLE);
                    ImageLoader2.getInstance().loadUrl(getActivity(),refund.getProductImage(),((ImageView) holder.getView(R.id.iv_prod)));
                }
                String time = DateUtils.formatDateTimeSeconds(refund.getApplyTime());
                holder.setText(R.id.tv_numb,"订单号:"+refund.getSubNumber());
                holder.setText(R.id.tv_count,"申请时间："+time);
                holder.setText(R.id.tv_name,refund.getProductName());
                // Example: a refundAmount of 8 shows as 退款金额：8.00元.
                holder.setText(R.id.tv_total,"退款金额："+decimalFormat.format(refund.getRefundAmount())+"元");
                holder.getView(R.id.ll_agree).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only sellerState 1, 2 or 3 opens the detail screen, and other values
                        // make the button do nothing. The int refundId is passed as the string
                        // extra "id".
                        switch (refund.getSellerState()){
                            case 1:
                            case 2:
                            case 3:
                                Intent intent = new Intent(getActivity(), RefundDetailActivity.class);
                                intent.putExtra("id",refund.getRefundId()+"");
                                startActivityWithLogin(intent,true);
                                break;
                        }
                    }
                });
                holder.getView(R.id.ll_agree_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // refundId comes from the row bound in this call, so the dialog cancels
                        // that row's application.
                        showCancelDialog(refund.getRefundId());
                    }
                });
            }
        };
        emptyWrapper = new EmptyWrapper<>(refundAdapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
    }

    private void showCancelDialog(final int refundId) {
        // The listener below captures refundId when the dialog is built. A new dialog is built
        // on every call so it always holds the tapped row's id.
        cancelDialog = null;
        if (cancelDialog == null) {
            cancelDialog = new TipDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the confirm button sends the cancel. Any click, confirm or not, then
                    // sets the field back to null.
                    if (v.getId() == R.id.dialog_btn_sure) {
                        cancelRefund(refundId);
                        cancelDialog.dismiss();
                    }
                    cancelDialog = null;
                }
            });
        }
        cancelDialog.showMessage();
        cancelDialog.setMessage("是否取消申请？");
        cancelDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is also the only initial load, because initData sends no request. Returning from
        // the detail screen reloads from the first page.
        pageIndex = 1;
        onLoadMore();
    }

    /**
     * Requests page pageIndex of the refund list. Results are handled in handleResult on the main
     * thread, and onFinished or onError close the spinner.
     */
    private void onLoadMore(){
        RetrofitManager.getInstance(getActivity())
                .getAuthApi()
                .getRefundList(pageIndex)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onFinished() {
                        finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loadState == 2) {
                            // Load-more had already raised pageIndex, so lowering it on failure
                            // makes the next load-more ask for the same page again. Example: 2
                            // went to 3, the request failed, and pageIndex is back to 2.
                            pageIndex--;
                        }
                        finishRefresh();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    public void handleResult(ResultDto result) {
                        String json = JsonUtils.toJson(result);
                        if (result.getStatus() == 1) {
                            // Nothing changes, not even the redraw, unless status is 1 and
                            // isChanged accepts the serialized result.
                            if (isChanged(json)) {
                                    PageSupportDto dto = result.getResult(PageSupportDto.class);
                                    pageCount = dto.getPageCount();
                                    // Page 1 replaces refundList, so onResume and refresh discard
                                    // the pages loaded before. Any other page appends.
                                    if (pageIndex == 1) {
                                        refundList.clear();
                                    }
                                    List<RefundStatusDto> refundStatusDtos = dto.getResultList(RefundStatusDto.class);
                                    if (ValidateUtils.isNotEmpty(refundStatusDtos)) {
                                        refundList.addAll(refundStatusDtos);
                                    }
                                // The redraw goes through the wrapper so it can switch between the
                                // rows and empty_view.
                                emptyWrapper.notifyDataSetChanged();
                            }
                        } else {
                            showToast(result.getMsg());
                        }
                    }
                });
    }

    /**
     * Cancels one application by id. If status is 1, it reloads whatever page pageIndex holds with
     * loadState left at 0, so no spinner is closed. handleResult clears the list first only when
     * that page is 1.
     */
    private void cancelRefund(int refundId) {
        RetrofitManager.getInstance(getActivity())
                .getAuthApi()
                .cancelRefund(refundId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    public void handleResult(ResultDto result) {
                        if (result.getStatus() == 1) {
                            onLoadMore();
                        } else {
                            // A failure with an empty message shows no toast.
                            if(!TextUtils.isEmpty(result.getMsg())) {
                                showToast(result.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 刷新完了
     */
    private void finishRefresh() {
        // loadState 2 gets finishLoadMore() and loadState 1 gets finishRefresh(). Loads started from onResume or after a
        // cancel leave it at 0, and neither call is made.
        if (loadState == 2){
            refreshLayout.finishLoadMore();
        }else if (loadState == 1){
            refreshLayout.finishRefresh();
        }
        loadState = 0;
        isFirst = true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_prod_list;

    }

    @Override
    public void onClick(View view, int position) {

    }
}
