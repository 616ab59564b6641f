/*
 * Lists stored-time items as a paged list whose rows can open address editing, the item's record
 * history, an appointment or the product page. Loading starts in onResume rather than initData, so
 * page 1 is fetched again each time the screen returns. Pull-to-refresh and load-more set
 * refreshState and showLoading before calling loadData. On success, loadData compares an MD5 of
 * the response JSON with lastResponse and calls bindData only for a changed response.
 * finishRefresh then stops the active indicator and restores the defaults, while page, pageCount,
 * refreshState, showLoading and lastResponse are shared across these callbacks.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symerio.platform.R;
import com.symerio.platform.api.StoreTimeApi;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.Md5Utils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.storeTime.StoreTimeCenterDto;
import com.symerio.platform.http.BaseObserver;
import com.symerio.platform.http.RetrofitClient;
import com.symerio.platform.http.RxSchedulers;
import com.symerio.platform.module.mine.entity.OrderItemDto;
import com.symerio.platform.ui.activity.LaunchAppointmentActivity;
import com.symerio.platform.ui.activity.ProductActivity;
import com.symerio.platform.ui.base.BaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 储时管理中心
 */
public class StoreTimeCenterActivity extends BaseActivity {
	private RefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private CommonAdapter<Object> adapter;
	private EmptyWrapper emptyWrapper;
	private List<Object> dataList = new ArrayList<>();
	LinearLayoutManager layoutManager;

	/**
	 * Request parameter map reused by every call; loadData clears it first so only curPageNO is
	 * sent.
	 */
	Map<String, String> params = new HashMap<>();
	private int refreshState = 0;//0 默认 1刷新 2 加载
	private int page = 1;
	/**
	 * Passed to BaseObserver as its second argument; gestures set it false for their own request,
	 * and finishRefresh sets it back to true.
	 */
	private boolean showLoading = true;
	private int pageCount;

	/**
	 * MD5 of the last bound response. It starts empty, so the first response is always bound; a
	 * later identical response skips bindData, leaving dataList and pageCount as they were.
	 */
	private String lastResponse = "";

	@Override
	public void initView() {
		refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
		recyclerView = (RecyclerView) findView(R.id.recyclerView);
		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		refreshLayout.setRefreshHeader(new ClassicsHeader(this));
		refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
		recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		recyclerView.setLayoutManager(layoutManager);
	}

	@Override
	public int getLayoutRes() {
		return R.layout.activity_store_time_center;
	}

	@Override
	public void initData() {
		adapter = new CommonAdapter<Object>(this, R.layout.store_time_center_item, dataList) {
			@Override
			protected void convert(ViewHolder holder, Object o, int position) {
				// Items that are not a StoreTimeCenterDto are left unbound.
				if (o instanceof StoreTimeCenterDto) {
					final StoreTimeCenterDto item = (StoreTimeCenterDto) o;
					ImageLoader2.getInstance().loadUrl(StoreTimeCenterActivity.this, item.getPic(), (ImageView) holder.getView(R.id.ivIcon));
					holder.setText(R.id.tvShopName, item.getShopName());
					holder.setText(R.id.tvSiteName, item.getSiteName());
					holder.setText(R.id.tvTradeName, item.getProdName());
					holder.setText(R.id.tvTradeName, item.getProdName());
					// serveType "0" shows 上门服务, "1" shows 到站服务, and any other value shows an empty
					// label.
					holder.setText(R.id.tvTradeType, item.getServeType().equals("0") ? "上门服务" : item.getServeType().equals("1") ? "到站服务" : "");
					holder.setText(R.id.tvRemainingTime, "剩余" + item.getRemainingTime() + "小时");
					holder.setText(R.id.tvServiceAddress, item.getSpecificAddr());
					// The separator view is hidden only on the first row.
					if (position != 0) {
						holder.getView(R.id.view).setVisibility(View.VISIBLE);
					} else {
						holder.getView(R.id.view).setVisibility(View.GONE);
					}
					// Only serveType "0" shows the address row, so only those rows offer address
					// editing.
					if (item.getServeType().equals("0")) {
						holder.getView(R.id.ll_address).setVisibility(View.VISIBLE);
					} else {
						holder.getView(R.id.ll_address).setVisibility(View.GONE);
					}
					//修改地址
					holder.getView(R.id.ll_address).setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(StoreTimeCenterActivity.this, ModificationAddressActivity.class);
							// The whole item is put into the Intent, so StoreTimeCenterDto has to
							// be storable as an Intent extra.
							intent.putExtra("data", item);
							startActivityWithLogin(intent, true);
						}
					});
					//储时记录
					holder.getView(R.id.btnStoreTimeRecord).setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(StoreTimeCenterActivity.this, StoreTimeRecordActivity.class);
							intent.putExtra("id", item.getId());
							startActivityWithLogin(intent, true);
						}
					});
					//预约
					holder.getView(R.id.btnReservation).setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(StoreTimeCenterActivity.this, LaunchAppointmentActivity.class);
							intent.putExtra("id", item.getId());
							intent.putExtra("kind", "8");
							startActivityWithLogin(intent, true);
						}
					});
					//储时
					holder.getView(R.id.btnStoreTime).setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the product by prodId rather than the item id, and this is the
							// only action here that passes false to startActivityWithLogin.
							String prodId = item.getProdId();
							Intent intent = new Intent(StoreTimeCenterActivity.this, ProductActivity.class);
							intent.putExtra("id", prodId);
							startActivityWithLogin(intent, false);
						}
					});
				}
			}
		};
		emptyWrapper = new EmptyWrapper(adapter);
		emptyWrapper.setEmptyView(R.layout.empty_view);
		recyclerView.setAdapter(emptyWrapper);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume from page 1. The hash check in loadData
		// skips binding when the response is unchanged.
		page = 1;
		// Clears a no-more-data footer left from an earlier visit so load-more works again;
		// refreshState is not set here, so finishRefresh stops no indicator unless a gesture is
		// active.
		refreshLayout.setNoMoreData(false);
		loadData();
	}

	@Override
	public void initListener() {
		super.initListener();
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// Pull-to-refresh re-enables load-more and passes false as showLoading for this
				// request.
				refreshLayout.setNoMoreData(false);
				//页码初始化
				refreshState = 1;
				showLoading = false;
				page = 1;
				loadData();
			}
		});
		refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				// refreshState and showLoading are set before the page check and restored in the
				// else branch, since no request follows there.
				refreshState = 2;//加载状态
				showLoading = false;
				// Example: with pageCount 2 and page 2 the footer is marked no-more-data and a
				// toast appears; with page 1, page becomes 2 and is loaded.
				if (page < pageCount) {
					page++;
					loadData();
				} else {
					refreshState = 0;
					showLoading = true;
					refreshLayout.finishLoadMore();
					refreshLayout.setNoMoreData(true);
					//没有更多数据了
					showToast("没有更多数据了");
				}
			}
		});
	}

	@Override
	public void onClick(View v, int ids) {
		super.onClick(v, ids);
		if (ids == R.id.back) {
			finishWithAnim();
		}
	}

	public void loadData() {
		params.clear();
		params.put("curPageNO", page + "");
		RetrofitClient.getInstance(this)
				.createService(StoreTimeApi.class)
				.getStoreTimeCenter(params)
				.compose(RxSchedulers.<OrderItemDto<StoreTimeCenterDto>>composeSchedulers())
				.subscribe(new BaseObserver<OrderItemDto<StoreTimeCenterDto>>(this, showLoading) {
					@Override
					public void onSuccess(OrderItemDto<StoreTimeCenterDto> resultDto) {
						// Hashing the JSON form lets a repeated onResume with the same data skip
						// rebuilding the list.
						String result = Md5Utils.md5((JsonUtils.toJson(resultDto)));
						if (!lastResponse.equals(result)) {
							lastResponse = result;
							bindData(resultDto);
						}
						// finishRefresh runs whether or not the data changed, so the indicators
						// stop after every success.
						finishRefresh();
					}

					@Override
					public void handleFailure(int code, String msg) {
						super.handleFailure(code, msg);
						// Rolls back the page++ from a failed load-more so the next attempt
						// requests the same page.
						if (refreshState == 2) {
							page--;
						}
						finishRefresh();
					}
				});
	}

	private void finishRefresh() {
		if (refreshState == 2) {
			refreshLayout.finishLoadMore();
		} else if (refreshState == 1) {
			refreshLayout.finishRefresh();
		}
		refreshState = 0;
		showLoading = true;
	}

	private void bindData(OrderItemDto<StoreTimeCenterDto> resultDto) {
		// pageCount comes from each bound response and limits the next load-more.
		pageCount = resultDto.getPageCount();
		// Page 1 (resume or refresh) replaces dataList; other pages append.
		if (page == 1) {
			dataList.clear();
		}
		List<StoreTimeCenterDto> list = resultDto.getResultList();
		if (ValidateUtils.isNotEmptyCollection(list)) {
			dataList.addAll(list);
		}
		emptyWrapper.notifyDataSetChanged();
	}

}
