/*
 * Lists the user's usable coupons for the "NORMAL" order and lets them pick some for it. initData
 * builds the adapter over couponList and makes the first load; each checkbox click sends an add or
 * remove to the server, which sends back the whole usable list, and that list replaces couponList.
 * The isRequesting flag lets only one selection request run at a time, and the confirm button
 * closes the screen with RESULT_OK.
 */
package com.symerio.platform.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.common.utils.ValidateUtils;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UseableCouponFragment extends BaseFragment {
	private EmptyWrapper emptyWrapper;
	private CommonAdapter<CouponBean> adapter;
	private RecyclerView recyclerView;
	private RefreshLayout refreshLayout;
	LinearLayoutManager layoutManager;
	private TextView confirmButton;

	@Override
	public int getLayoutRes() {
		return R.layout.fragment_coupon;
	}

	@Override
	public void initView() {
        confirmButton=(TextView) findView(R.id.tv_confirm);
		refreshLayout =(RefreshLayout) findView(R.id.refreshLayout);
		recyclerView = (RecyclerView) findView(R.id.recyclerView);
		layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		// Pull-to-refresh and load-more are both off; the list is loaded once in initData and then
		// reloaded by each selection change.
		refreshLayout.setEnableRefresh(false);
		refreshLayout.setEnableLoadMore(false);
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
		recyclerView.setLayoutManager(layoutManager);
	}

	@Override
	public void initListener() {
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void initData(){
		adapter = new CommonAdapter<CouponBean>(getActivity(), R.layout.coupon_item,couponList) {
			@Override
			protected void convert(ViewHolder holder, final CouponBean coupon, int position) {
				// A coupon with full price 100 and off price 20 reads "满100减20".
				holder.setText(R.id.tv_offprice, "满"+coupon.getFullPrice()+"减"+coupon.getOffPrice());
				String type="优惠券";
				// Provider "shop", in any case, gives a blue "优惠券" tag; any other provider gives a
				// red "红包券" tag.
				if(coupon.getCouponProvider().equalsIgnoreCase("shop")) {
					holder.getView(R.id.tv_type).setBackgroundColor(Color.BLUE);
				}else {
					holder.getView(R.id.tv_type).setBackgroundColor(Color.RED);
					type="红包券";
				}
				String rule="限店铺";
				// Type "shop" shows 限店铺 and "Product" shows 限商品, both matched ignoring case; any
				// other type shows 全场通用.
				if(coupon.getCouponType().equalsIgnoreCase("shop"))
					rule="限店铺";
				else {
					if(coupon.getCouponType().equalsIgnoreCase("Product"))
						rule="限商品";
					else
						rule="全场通用";
				}
				holder.setText(R.id.tv_type,type);
				holder.setText(R.id.tv_rule,"使用范围："+rule);
				holder.setText(R.id.tv_date,"有效期至："+ DateUtils.formatDateTimeSeconds(coupon.getEndDate()));

				// Flag "no" greys the row and hides its checkbox, so that coupon cannot be picked;
				// an empty or other flag leaves it selectable.
				if(ValidateUtils.isNotEmpty(coupon.getFlag())&&coupon.getFlag().equalsIgnoreCase("no")){
					holder.getView(R.id.ll_coupon).setBackgroundColor(mContext.getResources().getColor(R.color.hintColor));
					holder.getView(R.id.check_box).setVisibility(View.GONE);
				}else{
					holder.getView(R.id.ll_coupon).setBackgroundColor(mContext.getResources().getColor(R.color.white));
					holder.getView(R.id.check_box).setVisibility(View.VISIBLE);
				}
				// selectSts 1 shows the coupon as chosen; any other value shows it as not chosen.
				if (coupon.getSelectSts() == 1) {
					((CheckBox)holder.getView(R.id.check_box)).setChecked(true);
					((CheckBox)holder.getView(R.id.check_box)).setSelected(true);
				} else {
					((CheckBox)holder.getView(R.id.check_box)).setChecked(false);
					((CheckBox)holder.getView(R.id.check_box)).setSelected(false);
				}
				holder.getView(R.id.check_box).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicks made while a selection request is pending are ignored; the flag
						// is set true again only when that request returns or fails.
						if(isRequesting) {
							isRequesting = false;
							String type="";
							// selectSts 0 sends "add", any other value sends "remove".
							type=coupon.getSelectSts()==0?"add":"remove";
							// Strips ".0" from the id text, so "12.0" is sent as "12".
							updateCouponSelection(coupon.getUserCouponId().replace(".0", ""), type);
						}
					}
				});
			}
		};
		emptyWrapper=new EmptyWrapper(adapter);
		emptyWrapper.setEmptyView(R.layout.empty_view);
		recyclerView.setAdapter(emptyWrapper);
		// Loads only after the wrapper is set on the RecyclerView, because the response handler
		// notifies that wrapper.
		onLoadMore();
	}



	@Override
	public void onClick(View v, int id) {
		switch (id){
			case R.id.tv_confirm:
				// Closes with RESULT_OK; the selection itself is already stored on the server by
				// the requests above.
				getActivity().setResult(Activity.RESULT_OK);
				finishWithAnim();
				break;
		}
	}
    /**
     * Cleared and refilled in place, never reassigned, because the adapter holds this same list.
     */
    private List<CouponBean> couponList=new ArrayList<>();
	private void onLoadMore() {
		RetrofitManager.getInstance(getActivity()).getAuthApi().getOrderCouponsPage("NORMAL")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new CallbackObserver() {
					@Override
					public void onNext(Object result) {
						ResultDto dto = (ResultDto) result;
						handleResult(dto);
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onFinished() {
					}

					public void handleResult(ResultDto dto) {
						if (dto.getStatus() == 1) {
							CouponListDto session = dto.getResult(CouponListDto.class);
							List<CouponBean> list = session.getUsableUserCouponList();
							couponList.clear();
							if (ValidateUtils.isNotEmptyCollection(list)) {
								couponList.addAll(list);
							}
							emptyWrapper.notifyDataSetChanged();
						}
					}


				});
	}
	/**
	 * True while no selection request is pending; starts true so the first click goes through.
	 */
	boolean isRequesting=true;
	/**
	 * The response carries the full usable coupon list, which replaces couponList so each row's
	 * selectSts matches the server.
	 */
	private void updateCouponSelection(String userCouponId, final String type) {
		RetrofitManager.getInstance(getActivity()).getAuthApi().changeCouponSelection(userCouponId,type,"NORMAL")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new CallbackObserver() {
					@Override
					public void onNext(Object result) {
						ResultDto dto = (ResultDto) result;
						handleResult(dto);
					}

					@Override
					public void onError(Throwable e) {
						// Failure re-enables clicks without touching the list.
						isRequesting = true;
					}

					@Override
					public void onFinished() {
					}

					public void handleResult(ResultDto dto) {
						// Set back before the status check, so a request the server rejects still
						// lets the next click through.
						isRequesting=true;
						if (dto.getStatus() == 1) {
							CouponListDto session = dto.getResult(CouponListDto.class);
							List<CouponBean> list = session.getUsableUserCouponList();
							couponList.clear();
							if (ValidateUtils.isNotEmptyCollection(list)) {
								couponList.addAll(list);
							}
							emptyWrapper.notifyDataSetChanged();
						}
					}


				});
	}
}
