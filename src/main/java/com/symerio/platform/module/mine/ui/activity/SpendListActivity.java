/*
 * Shows spending records as a paged vertical list with pull-to-refresh and load-more. initData
 * builds the adapter and fetches page 1. The refresh listener resets page to 1, the load-more
 * listener advances it while it is below pageCount, and both then call loadData. loadData fetches
 * the current page off the main thread, handleResult replaces or appends rows and stores
 * pageCount, and finishRefresh uses refreshState to stop whichever indicator started the request.
 * page, pageCount, refreshState and dataList are shared by all of these, so each request's outcome
 * depends on the values set just before loadData runs.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.SpendDto;
import com.symerio.platform.entity.SpendResultDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.base.BaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费明细
 */
public class SpendListActivity extends BaseActivity {
	/**
	 * Page state: page starts at 1 and only moves past pageCount's bounds through the listeners in
	 * initListener.
	 */
	private RefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	LinearLayoutManager layoutManager;
	private EmptyWrapper emptyWrapper;
	/**
	 * Built over dataList itself, so handleResult changes that list in place and notifies
	 * emptyWrapper instead of creating a new adapter.
	 */
	private CommonAdapter<SpendDto> adapter;
	/**
	 * Current 1-based page sent to getSpendList; a failed load-more lowers it by one so the same
	 * page is retried.
	 */
	private int page = 1;
	private List<SpendDto> dataList = new ArrayList<>();
	/**
	 * Total pages from the last successful response; it stays 0 until then, so a load-more before
	 * the first response stops at once.
	 */
	private int pageCount;
	/**
	 * finishRefresh reads this to choose between finishLoadMore() for state 2 and finishRefresh() for state 1, then resets
	 * it to 0.
	 */
	private int refreshState = 0;//0 默认 1刷新 2 加载

	@Override
	public int getLayoutRes() {
		return R.layout.activity_spend_list;
	}

	@Override
	public void initView() {
		// recyclerView gets its layout manager and divider here, and initData later sets the
		// adapter on it.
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
	public void initListener() {
		// Uses refreshLayout assigned in initView, so initView has to run before this.
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				//页码初始化
				page = 1;
				refreshState = 1;
				loadData();
			}
		});
		refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				// Example: with pageCount 3 and page 3 the else branch only closes the footer;
				// with page 2, page becomes 3 and that page is fetched.
				if (page < pageCount) {
					page++;
					//加载状态
					refreshState = 2;
					loadData();
				} else {
					//没有更多数据了
					refreshState = 0;
					refreshLayout.finishLoadMore();
				}
			}
		});
	}

	@Override
	public void onClick(View v, int ids) {

	}

	@Override
	public void initData() {
		setTitleText("消费明细");
		adapter = new CommonAdapter<SpendDto>(this, R.layout.spend_item, dataList) {
			@Override
			protected void convert(ViewHolder holder, SpendDto spendDto, int position) {
				// logOrder 0 marks an amount in points (积分); any other value marks an amount in
				// yuan (元).
				String unit = spendDto.logOrder == 0 ? "积分" : "元";

				String money = spendDto.getRecordMoney();
				// For points the last two characters of recordMoney are dropped, e.g. "1234" shows
				// as "12积分"; strings shorter than two characters are shown unchanged.
				if (spendDto.logOrder == 0 && money.length() >= 2) {
					money = money.substring(0, money.length() - 2);
				}
				holder.setText(R.id.tv_content, spendDto.getRecordRemark());
				holder.setText(R.id.tv_money, money + unit);
				holder.setText(R.id.tv_time, DateUtils.formatDateTimeSeconds(spendDto.getRecordDate()));
			}
		};
		emptyWrapper = new EmptyWrapper(adapter);
		emptyWrapper.setEmptyView(R.layout.empty_view);
		// The wrapper shows empty_view while dataList is empty, which is why later updates notify
		// it rather than adapter.
		recyclerView.setAdapter(emptyWrapper);
		// This first load runs with refreshState 0, so finishRefresh stops no indicator after it.
		loadData();
	}

	//获取列表数据
	private void loadData() {
		// subscribeOn(io) keeps the network call off the main thread, and observeOn(mainThread)
		// brings the callbacks back so views can be updated.
		RetrofitManager.getInstance(this).getAuthApi().getSpendList(page)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new CallbackObserver() {
					@Override
					public void onNext(Object resultDto) {
						handleResponse((ResultDto) resultDto);
					}

					@Override
					public void onFinished() {
						finishRefresh();
					}

					@Override
					public void onError(Throwable e) {
						// Undoes the page++ from onLoadMore; e.g. page 3 failing drops back to 2,
						// so the next load-more asks for 3 again.
						if (refreshState == 2) {
							page--;
						}
						finishRefresh();
					}

					public void handleResponse(ResultDto resultDto) {
						// The JSON form of the response is passed to isChanged, and handleResult
						// runs only when that returns true.
						String result = JsonUtils.toJson(resultDto);
						if (resultDto.getStatus() == 1) {
							if (isChanged(result)) {
								handleResult(resultDto);
							}
						} else {
							// A non-success status also rolls back a load-more page, and the
							// server message is shown as a toast.
							if (refreshState == 2) {
								page--;
							}
							showToast(resultDto.getMsg());
						}
					}
				});
	}

	//数据处理
	private void handleResult(ResultDto resultDto) {
		SpendResultDto result = resultDto.getResult(SpendResultDto.class);
		PageSupportDto pageSupport = result.getRecharges();
		// pageCount is updated from every handled page, so later load-more checks use the latest
		// total.
		pageCount = pageSupport.getPageCount();
		// Page 1 (first load or pull-to-refresh) replaces the list; later pages append to it.
		if (page == 1) {
			dataList.clear();
		}
		List<SpendDto> list = pageSupport.getResultList(SpendDto.class);
		// An empty or missing page adds nothing but still notifies, so an empty first page shows
		// empty_view.
		if (ValidateUtils.isNotEmptyCollection(list)) {
			dataList.addAll(list);
		}
		emptyWrapper.notifyDataSetChanged();
	}

	private void finishRefresh() {
		// State 0 stops no indicator; resetting to 0 afterwards keeps a stale state from affecting
		// the next request.
		if (refreshState == 2) {
			refreshLayout.finishLoadMore();
		} else if (refreshState == 1) {
			refreshLayout.finishRefresh();
		}
		refreshState = 0;
	}

}
