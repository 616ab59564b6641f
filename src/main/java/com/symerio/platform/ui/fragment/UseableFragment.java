/*
 * Shows a paged, pull-to-refresh list of coupons fetched for one use status. The base lazy
 * fragment's hooks build the views (initViews), attach the refresh and load-more listeners
 * (initData), build the adapter inside an empty-view wrapper (initListeners) and start the first
 * fetch (loadData). Later hooks use fields set by earlier ones, so they rely on running in that
 * order. Every fetch goes through loadCoupons, which reads pageNo and useStatus. Its result
 * callback sets pageCount and refills the shared coupons list that the adapter draws.
 */
package com.symerio.platform.ui.fragment;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.CouponDto;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.base.BaseLazyFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UseableFragment extends BaseLazyFragment {

    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private RefreshLayout refreshLayout;
    private CommonAdapter<CouponDto> adapter;
    private EmptyWrapper emptyWrapper;
    /**
     * 1-based index of the last page requested. The load-more listener raises it, a refresh resets
     * it to 1, and onError steps it back after a failed later page.
     */
    private int pageNo = 1;
    /**
     * Total pages reported by the last successful response. It stays 0 until a response arrives,
     * so a load-more attempted before then falls into the no-more-pages branch and switches
     * loading off.
     */
    private int pageCount;
    /**
     * Backing list handed to the adapter by reference. It is cleared and appended in place rather
     * than replaced, so the adapter keeps drawing this same list.
     */
    private List<CouponDto> coupons = new ArrayList<>();
    /**
     * Request map reused for every call. loadCoupons clears it first so a page number left over
     * from a later page is not sent with a page-1 request.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Filter sent as useStatus. It stays -1 unless setUseStatus is called before the first
     * loadData.
     */
    private int useStatus = -1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_prod_list;
    }

    @Override
    public void initViews() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        ClassicsHeader header = new ClassicsHeader(getActivity());
        refreshLayout.setRefreshHeader(header);
        ClassicsFooter footer = new ClassicsFooter(getActivity());
        footer.setSpinnerStyle(SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter(footer);

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The header closes on a fixed 2-second delay, whatever the request timing.
                // Resetting to page 1 and re-enabling load-more undoes any earlier "no more pages"
                // state.
                refreshlayout.finishRefresh(2000);
                pageNo = 1;
                refreshlayout.setEnableLoadMore(true);
                loadCoupons();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Requests the next page only while pages remain. For example, with pageNo 2 and
                // pageCount 3 it requests page 3. At pageNo 3 the footer closes and load-more
                // stays off until the next pull-to-refresh re-enables it.
                if (pageNo < pageCount) {
                    // The footer closes after a fixed 2-second delay, independent of the response.
                    refreshlayout.finishLoadMore(2000);
                    pageNo++;
                    loadCoupons();
                } else {
                    refreshlayout.finishLoadMore();
                    refreshlayout.setEnableLoadMore(false);
                }
            }
        });
    }

    @Override
    public void initListeners() {
        // Binds each CouponDto to coupon_view. Because the adapter is built on coupons, list
        // changes appear once the wrapper is notified.
        adapter = new CommonAdapter<CouponDto>(getActivity(), R.layout.coupon_view, coupons) {
            @Override
            protected void convert(ViewHolder holder, CouponDto item, int position) {
                holder.setText(R.id.tv_available, "¥ " + item.getOffPrice() + "");
                holder.setText(R.id.tv_name, item.getSiteName());
                // Rule text joins the full price and the off price; fullPrice 100 with offPrice 10
                // gives "满100减10元".
                holder.setText(R.id.tv_rule, "满" + item.getFullPrice() + "减" + item.getOffPrice() + "元");
                ImageView imgView = holder.getView(R.id.iv_coupon);
                imgView.setImageResource(R.drawable.common_coupon);
                View viewById = holder.getView(R.id.ll_coupon);
                viewById.setBackgroundColor(context.getResources().getColor(R.color.blue));

                // Reads the end date from coupons by position instead of from item. This is the
                // same element because the adapter draws that list.
                holder.setText(R.id.tv_date, "有效期至:" + DateUtils.formatDate(coupons.get(position).getEndDate()));
            }
        };
        // The wrapper shows empty_view while coupons is empty. Because the RecyclerView holds the
        // wrapper, change notifications go to emptyWrapper, as onFinished does.
        emptyWrapper = new EmptyWrapper(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
    }

    @Override
    public void loadData() {
        loadCoupons();
    }

    public void setUseStatus(int status) {
        useStatus = status;
    }

    /**
     * Builds the query from pageNo and useStatus, runs the request on the io scheduler and
     * delivers callbacks on the main thread, so they can touch the views and the coupons list.
     */
    private void loadCoupons() {
        params.clear();
        // Page 1 is requested without a curPageNO entry; only later pages send one.
        if (pageNo > 1) {
            params.put("curPageNO", "" + pageNo);
        }
        params.put("useStatus", "" + useStatus);

        RetrofitManager.getInstance(getActivity()).getAuthApi().getCouponList(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object value) {
                        ResultDto resultDto = (ResultDto) value;
                        handleResult(resultDto);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Steps back so the next load-more retries the same page. For example, a
                        // failed request for page 3 leaves pageNo at 2. A failed page 1 stays at
                        // 1.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                        // The fragment may already be detached when the failure arrives, so the
                        // toast is shown only while an activity is present.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFinished() {
                        // Redraws through the wrapper so both new rows and the empty view reflect
                        // the current list.
                        emptyWrapper.notifyDataSetChanged();
                    }

                    public void handleResult(ResultDto resultDto) {
                        // Only status 1 changes the list; any other status leaves it as it was.
                        // Page 1 clears the list before adding, so a refresh replaces rows, while
                        // later pages append. An empty page adds nothing but still updates
                        // pageCount.
                        if (resultDto.getStatus() == 1) {
                            PageSupportDto pageDto = resultDto.getResult(PageSupportDto.class);
                            pageCount = pageDto.getPageCount();
                            if (pageNo == 1) {
                                coupons.clear();
                            }
                            List<CouponDto> list = pageDto.getResultList(CouponDto.class);
                            if (ValidateUtils.isNotEmptyCollection(list)) {
                                coupons.addAll(list);
                            }
                        }
                    }
                });
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void onInvisible() {
    }

    @Override
    public void refreshData() {
    }

}
