/*
 * Lists the service sites for one product near the stored location and returns the one the user
 * taps. BaseActivity runs initView, initListener and initData in that order, so the list and
 * refresh header exist before initData sets the adapter and makes the first request. Later
 * requests come only from pull-to-refresh. Each reply refills the shared sites list, which the
 * adapter reads directly. A tap writes the chosen site and location to the shared store, sets
 * RESULT_OK and closes the screen.
 */
package com.symerio.platform.ui.activity;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.SearchHistoryStore;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.SiteDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.base.BaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Picks the service site for a product (extras "prodId" and "skuId"), from the sites that serve it
 * near the stored location. The choice is stored as "tempId" with the location as "tempLon" and
 * "tempLat"; the product screens reload their detail with it on RESULT_OK (request code 2).
 */
public class SelectSerAddrActivity extends BaseActivity {
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmptyWrapper emptyWrapper;
    /**
     * The adapter's backing list. handleResult clears and refills it in place, then notifies the
     * wrapper, so the adapter keeps this same instance.
     */
    private List<SiteDto> sites = new ArrayList<>();
    /**
     * Shared store: "lon" and "lat" are read for each request, and the temp keys are written when
     * a site is chosen.
     */
    private SearchHistoryStore prefs;
    private String prodId, skuId;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_common_list;
    }

    @Override
    public void initView() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        // The whole list arrives in one reply, so only pull-to-refresh reloads it.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadSites();
            }
        });
    }

    @Override
    public void initData() {
        setTitleText("选择服务站点");
        prefs = SearchHistoryStore.getInstance(this);
        prodId = getIntent().getStringExtra("prodId");
        // The null and empty check keeps replace off a missing extra. An id sent as "123.0"
        // becomes "123".
        if (ValidateUtils.isNotEmpty(prodId)) {
            prodId = prodId.replace(".0", "");
        }
        skuId = getIntent().getStringExtra("skuId");
        CommonAdapter<SiteDto> adapter = new CommonAdapter<SiteDto>(this, R.layout.item_select_site, sites) {
            @Override
            protected void convert(ViewHolder holder, final SiteDto site, int position) {
                holder.setText(R.id.tv_site_name, site.getName());
                holder.setText(R.id.tv_site_address, AppUtils.getFullAddress(site));
                // The listener is reset on each bind because holders are reused, and it must
                // capture the site now at this position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectSite(site);
                    }
                });
            }
        };
        // The wrapper shows empty_view while the list has no entries. Changes are therefore
        // reported to the wrapper, not to the inner adapter.
        emptyWrapper = new EmptyWrapper(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
        loadSites();
    }

    private void loadSites() {
        // The location is read at each call, so a missing "lon" or "lat" goes out as "". The
        // request runs on the io scheduler and its reply comes back on the main thread, where
        // views may be touched.
        RetrofitManager.getInstance(this).getApi()
                .listSites(prodId, prodId, prefs.getString("lon", ""), prefs.getString("lat", ""), skuId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    public void handleResult(ResultDto result) {
                        // The spinner is stopped before the status check, so it ends on both
                        // success and failure. A status other than 1 shows the message and leaves
                        // the old list showing.
                        refreshLayout.finishRefresh();
                        if (result.getStatus() != 1) {
                            showToast(result.getMsg());
                            return;
                        }
                        // Clearing first makes a refresh replace the list. A null or empty result
                        // leaves it empty, and the wrapper then shows the empty view.
                        sites.clear();
                        List<SiteDto> list = result.getResultList(SiteDto.class);
                        if (ValidateUtils.isNotEmptyCollection(list)) {
                            sites.addAll(list);
                        }
                        emptyWrapper.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error only the spinner stops. The list stays as it was and no message
                        // is shown.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    private void selectSite(SiteDto site) {
        // The location is copied at the moment of choice, so the caller gets the site together
        // with the position it was found for. A site id "45.0" is stored as "45". setResult comes
        // before finishing so the caller receives RESULT_OK.
        prefs.putString("tempId", site.getId().replace(".0", ""));
        prefs.putString("tempLon", prefs.getString("lon", ""));
        prefs.putString("tempLat", prefs.getString("lat", ""));
        setResult(RESULT_OK);
        finishWithAnim();
    }
}
