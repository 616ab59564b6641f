/*
 * Shows a paged list of pending service orders, where each row expands its first item group into
 * service entries with usage counts and a button that opens LaunchAppointmentActivity.
 * Pull-to-refresh and every onResume go back to page 1, and load-more moves pageIndex forward
 * until it reaches pageCount. All three paths go through loadData, which clears appointList on
 * page 1 and appends on later pages, then tells the EmptyWrapper to redraw. appointList, pageIndex
 * and pageCount are shared between the listeners and the network callback. The callback needs the
 * emptyWrapper that initData creates.
 */
package com.symerio.platform.ui.activity;

import android.content.Context;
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
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.SerItemDto;
import com.symerio.platform.entity.ServerDto;
import com.symerio.platform.entity.WaitAppointDto;
import com.symerio.platform.ui.base.BaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SerListActivity extends BaseActivity {
    /**
     * One-based page number for the next request. loadData reads it when it builds the call, and
     * the callback reads it again to decide whether to clear the list.
     */
    private int pageIndex = 1;
    /**
     * Total page count from the last successful response. It stays 0 until then, so a load-more
     * before any response takes the else branch and turns load-more off.
     */
    private int pageCount;
    private RefreshLayout refreshLayout;
    LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private EmptyWrapper emptyWrapper;
    private CommonAdapter<WaitAppointDto> adapter;
    /**
     * The adapter is built over this same list object, so loadData changes its contents in place
     * rather than assigning a new list.
     */
    private List<WaitAppointDto> appointList=new ArrayList<>();
    private Context context;
    Map<String,String> queryParams = new HashMap<>();
    @Override
    public int getLayoutRes() {
        return R.layout.activity_common_list;
    }

    @Override
    public void initView() {
        context =this;
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        layoutManager =new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        DividerItemDecoration dividerItemDecoration=new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // The header animation is closed after a fixed 2000 ms delay, whether or not the
                // request has returned by then.
                refreshlayout.finishRefresh(2000);
                pageIndex=1;
                // Load-more may have been turned off on the last page, so a refresh turns it back
                // on.
                refreshlayout.setEnableLoadMore(true);
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // With pageCount 3, pageIndex 2 requests page 3, and pageIndex 3 ends the spinner
                // and turns load-more off.
                if(pageIndex<pageCount){
                    refreshLayout.finishLoadMore(2000);
                    // The increment comes before the call because loadData reads the field.
                    // onError undoes it if the request fails.
                    pageIndex=pageIndex+1;
                    loadData();
                }else{
                    refreshLayout.finishLoadMore();
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        });
    }
    DecimalFormat decimalFormat=new DecimalFormat("0.00");
    @Override
    public void initData() {
        setTitleText("待预约");
        adapter=new CommonAdapter<WaitAppointDto>(this,R.layout.order_list_item,appointList) {
            @Override
            protected void convert(ViewHolder holder, final WaitAppointDto waitAppointDto, int position) {
                // The row layout is shared with other order lists, so the button and status areas
                // are hidden here.
                holder.getView(R.id.ll_button).setVisibility(View.GONE);
                holder.getView(R.id.ll_status).setVisibility(View.GONE);
                holder.setText(R.id.tvShop,waitAppointDto.getProdName());
                holder.setText(R.id.tvOrderNumber,waitAppointDto.getSubNum());
                LinearLayout llOrder=(LinearLayout) holder.getView(R.id.llOrderProdList);
                // Row holders are reused, so the item views added for an earlier order have to be
                // removed before new ones are added.
                llOrder.removeAllViews();
                if(ValidateUtils.isNotEmptyCollection(waitAppointDto.getServiceSubOrderItemDtos())){
                    // Only the first element of the order's item list is read, cast to ServerDto,
                    // and its sub-items each become one inflated view.
                    List<SerItemDto> list=((ServerDto) waitAppointDto.getServiceSubOrderItemDtos().get(0)).getServiceSubSubItemDto();
                    for(final SerItemDto item:list){
                        View itemView = LayoutInflater.from(mContext).inflate(R.layout.fav_goods_item, null);
                        ImageView ivImg = (ImageView) itemView.findViewById(R.id.iv_pic);
                        TextView itemName = (TextView) itemView.findViewById(R.id.tv_name);
                        TextView tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
                        TextView tvCount = (TextView) itemView.findViewById(R.id.tv_count);
                        TextView tvType = (TextView) itemView.findViewById(R.id.tv_serType);
                        TextView tvCancle = (TextView) itemView.findViewById(R.id.tv_cancle);
                        final String picStr=item.getPic();
                        ImageLoader2.getInstance().loadUrl(mContext,picStr,ivImg);
                        itemName.setText(item.getItemName());
                        int type=item.getServeType();
                        // A serveType of 0 picks the first label, and any other value picks the
                        // second.
                        String typeStr=type==0?"上门服务":"到站服务";
                        tvType.setText(typeStr);
                        tvType.setVisibility(View.VISIBLE);
                        tvType.setTextColor(getResources().getColor(R.color.orange));
                        tvPrice.setText(item.getAttribute());
                        String totalCount=item.getTotalCount()+"";
                        // Removes a trailing ".0" from the number's text, so a count of 5.0 shows
                        // as 5.
                        totalCount=totalCount.replace(".0","");
                        String surplusCount=item.getSurplusCount()+"";
                        surplusCount=surplusCount.replace(".0","");
                        tvCount.setText("共"+totalCount+"次,剩余"+surplusCount+"次");
                        tvCancle.setText("发起预约");
                        tvCancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Does nothing when no uses are left. Otherwise it passes the item
                                // id under the "id" extra.
                                if(item.getSurplusCount()>0){
                                    Intent intent=new Intent(mContext, LaunchAppointmentActivity.class);
                                    intent.putExtra("id",item.getId());
                                    startActivityWithLogin(intent,true);
                                }
                            }
                        });
                        llOrder.addView(itemView);
                    }
                }
            }
        };
        // The wrapper shows empty_view in place of rows when the wrapped adapter has no items.
        // That is why the RecyclerView gets the wrapper and not the adapter.
        emptyWrapper=new EmptyWrapper(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first, starting again from page 1.
        pageIndex=1;
        // Re-enables load-more in case the previous session had reached the last page.
        refreshLayout.setEnableLoadMore(true);
        loadData();
    }
    /**
     * Fetches the page in pageIndex off the main thread and handles the result on the main thread.
     * Only status 1 changes the list, and an error steps pageIndex back and shows a message.
     */
    private void loadData(){
        RetrofitManager.getInstance(this)
                .getAuthApi()
                .getWaitAppointList(pageIndex)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(){
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto)o);
                    }
                    public void handleResult(ResultDto result){
                        if(result.getStatus()==1){
                            PageSupportDto pageSupportDto= result.getResult(PageSupportDto.class);
                            // pageCount is updated on every successful page, so a change in the
                            // server's total takes effect on the next load-more.
                            pageCount=pageSupportDto.getPageCount();
                            if(pageIndex==1){
                                // The list is cleared only after a page-1 response succeeds, so a
                                // failed refresh or resume keeps the rows already shown.
                                appointList.clear();
                            }
                            List<WaitAppointDto> appointListTmp=pageSupportDto.getResultList(WaitAppointDto.class);
                            if(ValidateUtils.isNotEmptyCollection(appointListTmp)){
                                appointList.addAll(appointListTmp);
                            }
                            // Notifies the wrapper rather than the inner adapter so that the empty
                            // view is recomputed. This still runs when the page brought no rows.
                            emptyWrapper.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Steps back only above page 1. For example, if a load-more to page 3
                        // fails, pageIndex returns to 2 and the next load-more asks for page 3
                        // again.
                        if(pageIndex>1){
                            pageIndex=pageIndex-1;
                        }
                        showToast("加载失败");
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    @Override
    public void onClick(View view, int resId) {

    }
}
