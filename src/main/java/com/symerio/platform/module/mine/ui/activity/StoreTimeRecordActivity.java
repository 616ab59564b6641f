/*
 * Shows the log of one stored-time item: a header with product, used hours, remaining hours, shop
 * and site, above a paged pull-to-refresh list of log entries. initData reads the item id from the
 * launching intent, builds the row adapter inside an EmptyWrapper and sends the first request. The
 * refresh and load-more listeners set refreshMode, showLoading and pageNo before they call
 * requestData. Each response is hashed and only bound when it differs from the previous one.
 * finishRefresh then closes whichever gesture started the request and resets the shared flags.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.symerio.platform.R;
import com.symerio.platform.api.StoreTimeApi;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.Md5Utils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.storeTime.StoreTimeRecordDto;
import com.symerio.platform.http.BaseObserver;
import com.symerio.platform.http.RetrofitClient;
import com.symerio.platform.http.RxSchedulers;
import com.symerio.platform.ui.activity.AppointDetailActivity;
import com.symerio.platform.ui.activity.SerOrderDetailActivity;
import com.symerio.platform.ui.base.BaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreTimeRecordActivity extends BaseActivity {

    /**
     * Stays null when the launching intent has no "id" extra, and is passed as is to the record
     * request.
     */
    private String storeTimeId;

    private ImageButton backButton;
    private TextView titleView;
    private TextView integralView, usedTimeView, remainingTimeView, shopNameView, siteNameView;

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmptyWrapper emptyWrapper;
    private CommonAdapter<StoreTimeRecordDto.AppStgTimeLogBean.ResultListBean> adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Total pages from the last bound response; it is 0 until then, so a load-more before any data
     * arrives takes the no-more-data branch (pageNo 1 < 0 is false).
     */
    private int pageCount;
    private List<StoreTimeRecordDto.AppStgTimeLogBean.ResultListBean> dataList = new ArrayList<>();
    private Map<String, String> params = new HashMap<>();
    /**
     * 0 means no gesture is pending (first load), 1 a pull-to-refresh and 2 a load-more;
     * finishRefresh uses it to close the matching indicator.
     */
    private int refreshMode = 0;
    private int pageNo = 1;
    /**
     * Passed to BaseObserver; gestures set it false because the refresh header or footer already
     * shows progress.
     */
    private boolean showLoading = true;
    /**
     * MD5 of the JSON of the last bound response; it starts with no digest, so the first response
     * is always bound.
     */
    private String lastResponse = "";

    @Override
    public int getLayoutRes() {
        return R.layout.activity_store_time_record;
    }

    @Override
    public void initView() {
        titleView = findView(R.id.tv_title);
        backButton = findView(R.id.btn_back);
        integralView = findView(R.id.tv_integral);
        usedTimeView = findView(R.id.textView6);
        remainingTimeView = findView(R.id.textView8);
        shopNameView = findView(R.id.textView10);
        siteNameView = findView(R.id.textView12);
        refreshLayout = findView(R.id.refreshLayout);
        recyclerView = findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        // The footer drives load-more and the header drives pull-to-refresh; both listeners are
        // attached in initListener.
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        if (getIntent() != null && getIntent().getStringExtra("id") != null) {
            storeTimeId = getIntent().getStringExtra("id");
        }
        titleView.setText("储值记录");
        adapter = new CommonAdapter<StoreTimeRecordDto.AppStgTimeLogBean.ResultListBean>(this, R.layout.store_time_record_item, dataList) {
            @Override
            protected void convert(final ViewHolder holder, final StoreTimeRecordDto.AppStgTimeLogBean.ResultListBean item, int position) {
                // Log type codes "1", "2" and "3" each map to a label, and any other code shows an
                // empty label.
                holder.setText(R.id.tvType, item.getLogType().equals("1") ? "储值" : item.getLogType().equals("2") ? "使用" : item.getLogType().equals("3") ? "补单" : "");
                // addTime must be a numeric string, because Long.parseLong throws on anything
                // else.
                holder.setText(R.id.tvTime, DateUtils.formatDateTime(Long.parseLong(item.getAddTime())));
                holder.setText(R.id.tv_usedSource, item.getUsedSource());
                // timeUsed is parsed as a double before the hour suffix is added, so "2" is shown
                // as "2.0" followed by the suffix.
                holder.setText(R.id.tvDetails, Double.parseDouble(item.getTimeUsed()) + "小时");

                // The tapped text is the usedSource value set above, and it is sent as the
                // orderNum extra.
                holder.setOnClickListener(R.id.tv_usedSource, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;
                        // Every type except "2" opens the service order detail with kind "8"; type
                        // "2" opens the appointment detail instead.
                        if (!item.getLogType().equals("2")) {
                            intent = new Intent(StoreTimeRecordActivity.this, SerOrderDetailActivity.class);
                            intent.putExtra("orderNum", ((TextView) holder.getView(R.id.tv_usedSource)).getText().toString());
                            intent.putExtra("kind", "8");
                        } else {
                            intent = new Intent(StoreTimeRecordActivity.this, AppointDetailActivity.class);
                            intent.putExtra("orderNum", ((TextView) holder.getView(R.id.tv_usedSource)).getText().toString());
                        }
                        startActivityWithLogin(intent, true);
                    }
                });
            }
        };

        // The empty view replaces the list while dataList has no entries, so all later changes
        // notify the wrapper, not the inner adapter.
        emptyWrapper = new EmptyWrapper(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);

        requestData();
    }

    @Override
    public void initListener() {
        super.initListener();
        backButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears the flag set by a previous load-more that hit the last page, so load-more
                // works again after a refresh.
                refreshLayout.setNoMoreData(false);
                refreshMode = 1;
                showLoading = false;
                pageNo = 1;
                requestData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout2) {
                refreshMode = 2;
                showLoading = false;
                // Example: with pageCount 3 and pageNo 2, the request loads page 3; at pageNo 3 no
                // request is sent and the footer is marked finished.
                if (pageNo < pageCount) {
                    pageNo++;
                    requestData();
                } else {
                    // No request is made here, so the flags are reset directly instead of through
                    // finishRefresh.
                    refreshMode = 0;
                    showLoading = true;
                    refreshLayout2.finishLoadMore();
                    refreshLayout2.setNoMoreData(true);
                    showToast("没有更多数据了");
                }
            }
        });
    }

    @Override
    public void onClick(View v, int id) {
        super.onClick(v, id);
    }

    /**
     * 数据请求
     */
    public void requestData() {
        // Only the page number is sent in the query; the item id goes to the API as a separate
        // argument.
        params.clear();
        params.put("curPageNO", "" + pageNo);
        RetrofitClient.getInstance(this).createService(StoreTimeApi.class).getStoreTimeRecord(storeTimeId, params)
                .compose(RxSchedulers.composeSchedulers())
                .subscribe(new BaseObserver<StoreTimeRecordDto>(this, showLoading) {
                    @Override
                    public void onSuccess(StoreTimeRecordDto dto) {
                        // An identical response skips rebinding, but the refresh indicators are
                        // still closed below.
                        String md5 = Md5Utils.md5(JsonUtils.toJson(dto));
                        if (!lastResponse.equals(md5)) {
                            lastResponse = md5;
                            bindData(dto);
                        }
                        finishRefresh();
                    }

                    @Override
                    public void handleFailure(int errorCode, String errorMsg) {
                        // A failed load-more gives its page back so the next load-more retries it.
                        if (refreshMode == 2) {
                            pageNo--;
                        }
                        finishRefresh();
                    }
                });
    }

    private void finishRefresh() {
        // For refreshMode 0, the first load, there is no indicator to close, so only the flags are
        // reset.
        if (refreshMode == 2) {
            refreshLayout.finishLoadMore();
        } else if (refreshMode == 1) {
            refreshLayout.finishRefresh();
        }
        refreshMode = 0;
        showLoading = true;
    }

    private void bindData(StoreTimeRecordDto dto) {
        // pageCount is updated on every bind, so later load-more checks use the latest total.
        pageCount = dto.getAppStgTimeLog().getPageCount();
        integralView.setText(dto.getProdName());
        usedTimeView.setText(dto.getUsedTime() + "小时");
        remainingTimeView.setText(dto.getRemainingTime() + "小时");
        shopNameView.setText(dto.getShopName());
        siteNameView.setText(dto.getSiteName());
        // Page 1 replaces the list, which is what a pull-to-refresh asks for; later pages are
        // appended.
        if (pageNo == 1) {
            dataList.clear();
        }
        List<StoreTimeRecordDto.AppStgTimeLogBean.ResultListBean> list = dto.getAppStgTimeLog().getResultList();
        // An empty or missing result list adds nothing, but the header fields above are still
        // updated.
        if (ValidateUtils.isNotEmptyCollection(list)) {
            dataList.addAll(list);
        }
        emptyWrapper.notifyDataSetChanged();
    }
}
