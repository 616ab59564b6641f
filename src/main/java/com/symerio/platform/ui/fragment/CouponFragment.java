/*
 * Shows a paged list of coupons requested with the provider argument "shop", and lets the user
 * claim one by tapping its row. initView finds the refresh layout and the list, and initListener
 * and initData then use those views, so they depend on initView running first. Pull-down,
 * load-more and the first load in initData all go through onLoadMore, which reads currentPage and
 * loadType. When onLoadMore's request ends it calls finishRefresh, which closes whichever
 * indicator loadType names. The adapter reads the shared coupons list, which handleResult clears
 * for page 1 and appends to for later pages.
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
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.CouponDto;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.base.BaseFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 优惠券页面
 */

public class CouponFragment extends BaseFragment {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Wraps adapter so empty_view is shown when coupons has no items. The wrapper, not adapter, is
     * set on the RecyclerView, and it is the one notified after each load.
     */
    private EmptyWrapper emptyWrapper;
    private CommonAdapter<CouponDto> adapter;

    /**
     * One-based page number sent with every list request. Load-more increments it before asking,
     * and a failed load-more decrements it again.
     */
    private int currentPage = 1;
    /**
     * Total page count from the last accepted response. It starts at 0, so a load-more gesture
     * before the first page arrives finds 1 < 0 false and only closes the footer.
     */
    private int pageCount;
    /**
     * Backing list handed to the adapter in initData. It is only cleared and refilled in place and
     * never reassigned, so the adapter keeps reading the same list.
     */
    private List<CouponDto> coupons = new ArrayList<>();

    LinearLayoutManager layoutManager;

    private HashMap<String, String> paramMap = new HashMap<>();
    //1是下拉刷新，2是上拉加载
    private int loadType = 0;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_prod_list;
    }

    @Override
    public void initView() {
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
        // Pull-down goes back to page 1 and sets loadType 1, so finishRefresh takes its refreshLayout.finishRefresh() branch
        // when the request ends.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPage = 1;
                loadType = 1;
                onLoadMore();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Another page is requested only while currentPage < pageCount. Otherwise finishLoadMore() is
                // called straight away and loadType goes back to 0 without any request.
                if (currentPage < pageCount) {
                    // With pageCount 3 and currentPage 2, this asks for page 3. The next gesture
                    // then finds 3 < 3 false and takes the else branch.
                    currentPage++;
                    loadType = 2;
                    CouponFragment.this.onLoadMore();
                }
                else {
                    refreshlayout.finishLoadMore();
                    loadType = 0;
                }
            }
        });
    }

    @Override
    public void initData() {
        adapter = new CommonAdapter<CouponDto>(getActivity(), R.layout.coupon_view, coupons) {
            @Override
            protected void convert(ViewHolder holder, final CouponDto coupon, int position) {
                // Binds one coupon. For fullPrice 100 and offPrice 10, the amount reads "¥ 10" and
                // the rule reads "满100减10元".
                holder.setText(R.id.tv_available, "¥" + " " + coupon.getOffPrice());
                holder.setText(R.id.tv_name, coupon.getShopName());
                holder.setText(R.id.tv_rule, "满" + coupon.getFullPrice() + "减" + coupon.getOffPrice() + "元");
                ImageView imageView = (ImageView) holder.getView(R.id.iv_coupon);
                imageView.setImageResource(R.drawable.common_coupon);
                View ll_coupon = holder.getView(R.id.ll_coupon);
                ll_coupon.setBackgroundColor(mContext.getResources().getColor(R.color.blue));
                // The end date is read through coupons.get(position), which is the same item the
                // adapter passed in as coupon.
                holder.setText(R.id.tv_date, "有效期至:" + DateUtils.formatDate(coupons.get(position).getEndDate()));
                holder.getView(R.id.tv_get).setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String couponId = coupon.getId();
                        // A coupon without an id makes the tap do nothing.
                        if (couponId == null) {
                            return;
                        }

                        // An id such as "12.0" is sent as "12".
                        couponId = couponId.replace(".0","");
                        receiveCoupon(couponId);
                    }
                });
            }
        };

        emptyWrapper = new EmptyWrapper<>(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);

        // First request for page 1. Until it answers, pageCount stays 0.
        onLoadMore();
    }

    /**
     * Separate from the RefreshLayout callback of the same name. It sends currentPage on the io
     * scheduler and handles the reply on the main thread.
     */
    private void onLoadMore() {
        RetrofitManager.getInstance(getActivity())
                .getAuthApi()
                .getCouponList("shop", currentPage)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onFinished() {
                        // Notifying the wrapper lets the empty view appear or disappear with the
                        // new contents of coupons.
                        emptyWrapper.notifyDataSetChanged();
                        finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load-more undoes its increment so that the same page is asked
                        // for on the next gesture. Refresh and first loads stay at page 1.
                        if (loadType == 2) {
                            currentPage--;
                        }
                        finishRefresh();
                    }

                    public void handleResult(ResultDto dto) {
                        // The response is turned back into JSON only to feed the inherited
                        // isChanged check.
                        String json = JsonUtils.toJson(dto);
                        if (dto.getStatus() == 1) {
                            // The page is read only when isChanged(json) is true. Otherwise
                            // coupons and pageCount keep their current values.
                            if (isChanged(json)) {
                                PageSupportDto page = dto.getResult(PageSupportDto.class);
                                pageCount = page.getPageCount();
                                // Page 1, from the first load or from pull-down, replaces the
                                // list, and any later page is appended to it.
                                if (currentPage == 1) {
                                    coupons.clear();
                                }
                                List<CouponDto> couponDtoList = page.getResultList(CouponDto.class);
                                if (ValidateUtils.isNotEmptyCollection(couponDtoList)) {
                                    coupons.addAll(couponDtoList);
                                }
                            }
                        } else {
                            // A status other than 1 rolls back a load-more page in the same way as
                            // onError, then shows the server's message.
                            if (loadType == 2) {
                                currentPage--;
                            }
                            showToast(dto.getMsg());
                        }
                    }
                });
    }

    private void receiveCoupon(String couponId) {
        // Sends the claim for couponId off the main thread and handles the reply on it.
        RetrofitManager.getInstance(getActivity())
                .getAuthApi()
                .receiveCoupon(couponId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("领取失败");
                    }

                    // A claim only shows a toast, and the coupon list is not reloaded. onFinished
                    // does nothing, and a failed request shows a failure toast.
                    public void handleResult(ResultDto dto) {
                        if (dto.getStatus() == 1) {
                            showToast("领取成功");
                        } else {
                            showToast(dto.getMsg());
                        }
                    }
                });

    }

    /**
     * loadType 2 calls finishLoadMore() and loadType 1 calls finishRefresh(). It is then reset to 0 so the next initial
     * load closes neither.
     */
    private void finishRefresh() {
        if (loadType == 2) {
            refreshLayout.finishLoadMore();
        } else if (loadType == 1) {
            refreshLayout.finishRefresh();
        }

        loadType = 0;
        // Sets the inherited isFirst flag to true after every list request that reaches this
        // method.
        isFirst = true;
    }

    @Override
    public void onClick(View v, int id) {

    }
}
