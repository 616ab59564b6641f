/*
 * Shows the coupons that cannot be used, taken from disableUserCouponList in the response to
 * getOrderCouponsPage("NORMAL"), as one unpaged list. initView switches pulling off, and initData
 * builds the adapter, wraps it in an EmptyWrapper and makes the single request. handleResult then
 * replaces the shared coupons list and redraws. On an error or a status other than 1, the list
 * stays as it was and no message is shown.
 */
package com.symerio.platform.ui.fragment;

import android.graphics.Color;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.CouponBean;
import com.symerio.platform.entity.CouponListDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.base.BaseFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 不可使用的优惠券
 */

public class DisableCouponFragment extends BaseFragment {
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private EmptyWrapper emptyWrapper;
    private CommonAdapter<CouponBean> adapter;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place by handleResult.
     */
    private List<CouponBean> coupons = new ArrayList<>();

    LinearLayoutManager layoutManager;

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
        // This list registers no pull-down or load-more handlers, and initListener is empty. It loads
        // only from initData.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        adapter = new CommonAdapter<CouponBean>(getActivity(), R.layout.coupon_item, coupons) {
            @Override
            protected void convert(ViewHolder holder, CouponBean coupon, int position) {
                // For fullPrice 200 and offPrice 20, this reads "满200减20", with no currency unit.
                holder.setText(R.id.tv_offprice, "满" + coupon.getFullPrice() + "减" + coupon.getOffPrice());
                String based;
                // A provider of "shop", in any case, is labelled 优惠券 on blue. Every other provider
                // is labelled 红包券 on red.
                if (coupon.getCouponProvider().equalsIgnoreCase("shop")) {
                    based = "优惠券";
                    holder.getView(R.id.tv_type).setBackgroundColor(Color.BLUE);
                } else {
                    based = "红包券";
                    holder.getView(R.id.tv_type).setBackgroundColor(Color.RED);
                }

                String range;
                // The coupon type picks the range text, compared without regard to case: "shop"
                // gives 限店铺, "Product" gives 限商品, and anything else gives 全场通用.
                if (coupon.getCouponType().equalsIgnoreCase("shop")) {
                    range = "限店铺";
                } else if (coupon.getCouponType().equalsIgnoreCase("Product")) {
                    range = "限商品";
                } else {
                    range = "全场通用";
                }
                holder.setText(R.id.tv_type, based);
                holder.setText(R.id.tv_rule, "使用范围：" + range);
                holder.setText(R.id.tv_date, "有效期至：" + DateUtils.formatDateTimeSeconds(coupon.getEndDate()));
                // The row's check box is always hidden in this list.
                holder.getView(R.id.check_box).setVisibility(View.GONE);
                // A flag of "no", in any case, greys the row with hintColor, and a missing, empty
                // or other flag makes it white. Both branches set the colour because recycled rows
                // would otherwise keep the colour of an earlier coupon.
                if (ValidateUtils.isNotEmpty(coupon.getFlag()) && coupon.getFlag().equalsIgnoreCase("no")) {
                    View linearLayout = holder.getView(R.id.ll_coupon);
                    linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.hintColor));
                } else {
                    View linearLayout = holder.getView(R.id.ll_coupon);
                    linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }
            }
        };

        emptyWrapper = new EmptyWrapper<>(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);

        onLoadMore();
    }

    /**
     * Requests the whole list once, without a page number, and handles the reply on the main
     * thread.
     */
    private void onLoadMore() {
        RetrofitManager.getInstance(getActivity())
                .getAuthApi()
                .getOrderCouponsPage("NORMAL")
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
                    }

                    public void handleResult(ResultDto dto) {
                        if (dto.getStatus() == 1) {
                            CouponListDto list = dto.getResult(CouponListDto.class);
                            List<CouponBean> cDtos = list.getDisableUserCouponList();

                            // Cleared even when the new list is empty, so loading again never
                            // duplicates rows.
                            coupons.clear();
                            if (ValidateUtils.isNotEmptyCollection(cDtos)) {
                                coupons.addAll(cDtos);
                            }

                            // Notifying the wrapper lets the empty view show when no disabled
                            // coupons came back.
                            emptyWrapper.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v, int id) {

    }
}
