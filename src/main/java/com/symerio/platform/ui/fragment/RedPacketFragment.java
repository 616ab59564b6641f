/*
 * Shows the coupons that getCouponList returns for "platform" in a paged, pull-to-refresh list,
 * and lets a tap on a row claim that coupon. initData builds the adapter and requests page 1.
 * After that, the refresh listener resets to page 1 and the load-more listener moves pageIndex
 * forward, and both go through onLoadMore. Each response is merged into couponList in
 * handleResult, and finishRefresh closes whichever spinner loadState records. pageIndex,
 * pageCount, couponList and loadState are shared by the listeners and the request callbacks, which
 * are observed on the main thread.
 */
package com.symerio.platform.ui.fragment;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.CouponDto;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.base.BaseFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RedPacketFragment extends BaseFragment {
    private RefreshLayout refreshLayout;
    /**
     * 1-based page number sent with the next request. A refresh sets it to 1, each load-more
     * raises it by one, and a failed load-more lowers it again.
     */
    private int pageIndex = 1;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Total pages reported by the last accepted response. It stays 0 until one arrives, so a
     * load-more before then sends nothing and only closes the footer.
     */
    private int pageCount;
    private EmptyWrapper emptyWrapper;
    private CommonAdapter<CouponDto> couponAdapter;
    /**
     * The adapter is built on this list object, and handleResult clears and appends to it instead
     * of assigning a new list.
     */
    private List<CouponDto> couponList = new ArrayList<>();
    private HashMap<String, String> extraParams = new HashMap<>();
    /**
     * 0 means idle, 1 means the page-1 listener started the request, and 2 means the paging
     * listener did. finishRefresh reads this to choose finishLoadMore() or finishRefresh(), then resets it to 0.
     */
    private int loadState = 0;

    @Override
    public void initView() {
        // refreshLayout and recyclerView are found here and then used by initListener and
        // initData, so this has to run before them.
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
                // Example: with pageCount 3, a load-more at pageIndex 1 requests page 2 and one at
                // pageIndex 2 requests page 3. At pageIndex 3 nothing is sent.
                if(pageIndex<pageCount){
                    pageIndex++;
                    loadState = 2;
                    RedPacketFragment.this.onLoadMore();
                }else {
                    // No request is sent on this path, so finishRefresh never runs. The state is
                    // reset and finishLoadMore() is called here instead.
                    loadState = 0;
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void initData() {
        couponAdapter = new CommonAdapter<CouponDto>(getActivity(),R.layout.redpacket_item_view, couponList) {
            @Override
            protected void convert(ViewHolder holder, final CouponDto coupon, int position) {
                // Amount, name and the spend threshold shown as 满…使用 come straight from the item,
                // while every row gets the same red drawables and background.
                holder.setText(R.id.tv_available,"¥ "+coupon.getOffPrice());
                holder.setText(R.id.tv_name,coupon.getCouponName());
                holder.setText(R.id.tv_rule,"满"+coupon.getFullPrice()+"使用");
                ((ImageView)holder.getView(R.id.iv_available)).setImageResource(R.drawable.red_bg);
                ((ImageView)holder.getView(R.id.iv_coupon)).setImageResource(R.drawable.rp_common);
                holder.getView(R.id.ll_coupon).setBackgroundColor(mContext.getResources().getColor(R.color.red));
                // The expiry date is read by position from couponList, the list this adapter was
                // built on.
                holder.setText(R.id.tv_date,"有效期至:"+ DateUtils.formatDate(couponList.get(position).getEndDate()));
                holder.getView(R.id.tv_get).setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String id = coupon.getId();
                        if(id==null){
                            return;
                        }
                        // An id such as "12.0" becomes "12" here, and an id without ".0" passes
                        // through unchanged.
                        String couponId = id.replace(".0", "");
                        receiveCoupon(couponId);
                    }
                });
            }

        };
        // EmptyWrapper shows empty_view while couponAdapter has no items, which is why later
        // redraws notify the wrapper rather than the inner adapter.
        emptyWrapper = new EmptyWrapper<>(couponAdapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
        // The first page loads once here. loadState is still 0, so finishRefresh makes neither the
        // finishLoadMore() call nor the finishRefresh() call.
        onLoadMore();
    }

    private void onLoadMore() {
        // Sends one request for page pageIndex. The result is applied on the main thread in
        // handleResult, and the spinner is closed in onFinished or onError.
        RetrofitManager.getInstance(getActivity())
                .getAuthApi()
                .getCouponList("platform",pageIndex)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onFinished() {
                        // Closes the spinner for this request and redraws the rows from
                        // couponList.
                        finishRefresh();
                        emptyWrapper.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The load-more listener had already raised pageIndex, so lowering it
                        // means the next load-more asks for the same page again. Example: 3 went
                        // to 4, the request failed, and pageIndex is back to 3.
                        if (loadState == 2) {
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
                                // pageCount and couponList change only when status is 1 and
                                // isChanged accepts the serialized result. Otherwise the current
                                // list stays as it is.
                                if (isChanged(json)) {
                                    PageSupportDto dto = result.getResult(PageSupportDto.class);
                                    pageCount = dto.getPageCount();
                                    // Page 1 replaces the list and later pages append to it, so a
                                    // refresh drops the rows that earlier pages had loaded.
                                    if (pageIndex == 1) {
                                        couponList.clear();
                                    }
                                    List<CouponDto> couponDtoList = dto.getResultList(CouponDto.class);
                                    if(ValidateUtils.isNotEmpty(couponDtoList)){
                                        couponList.addAll(couponDtoList);
                                    }
                                }

                        } else {
                            // Any status other than 1 leaves the list untouched and only shows the
                            // server message.
                            showToast(result.getMsg());
                        }
                    }
                });
    }

    /**
     * Claims one coupon by id. Success or failure is reported only by a toast, and the list is not
     * reloaded.
     */
    private void receiveCoupon(String couponId) {
        (RetrofitManager.getInstance(getActivity())
                .getAuthApi()
                .receiveCoupon(couponId))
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
                            showToast("领取成功");
                        } else {
                            showToast(result.getMsg());
                        }
                    }
                });
    }

    /**
     * 刷新完了
     */
    private void finishRefresh() {
        // loadState 2 gets finishLoadMore() and loadState 1 gets finishRefresh(). Idle (0) gets neither, as in the first
        // load or a reload after cancelling.
        if (loadState == 2){
            refreshLayout.finishLoadMore();
        }else if (loadState == 1){
            refreshLayout.finishRefresh();
        }
        // Reset after every request, so a later request started without setting loadState closes
        // no spinner.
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
