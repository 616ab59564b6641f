/*
 * Shows a paged, pull-to-refresh list of CouponDto items from getRedPacketList for one use status.
 * It follows the same hook order and shared-list pattern as the coupon list. The difference is
 * that refreshMode records which gesture started a request, and finishRefresh closes the matching
 * header or footer only when the request ends, not on a timer. Responses with status 1 update the
 * list only when isChanged accepts the response's JSON form. Other statuses show the server
 * message instead.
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
import com.symerio.platform.common.utils.JsonUtils;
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

public class UseableRpFragment extends BaseLazyFragment {

    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private RefreshLayout refreshLayout;
    private CommonAdapter<CouponDto> adapter;
    private EmptyWrapper emptyWrapper;
    /**
     * 1-based page index. Only load-more raises it, and only a failed load-more lowers it again.
     */
    private int pageNo = 1;
    /**
     * Last reported page count. It is 0 before any response, so load-more then takes the
     * no-more-pages branch.
     */
    private int pageCount;
    private List<CouponDto> coupons = new ArrayList<>();
    private HashMap<String, String> params = new HashMap<>();
    private int useStatus = -1;
    /**
     * Which gesture owns the pending request: 0 for the initial load or none, 1 for
     * pull-to-refresh, 2 for load-more. The listeners set it before loadCoupons, and finishRefresh
     * reads it and resets it to 0.
     */
    private int refreshMode = 0;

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
        // Both gestures are switched on here, and nothing later disables load-more. At the last
        // page, each footer pull just closes the footer without a request.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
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
                // No timed finish is used here; the header stays open until finishRefresh runs
                // from onFinished or onError.
                pageNo = 1;
                refreshMode = 1;
                loadCoupons();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // For example, with pageNo 1 and pageCount 2 it requests page 2 in mode 2. Once
                // pageNo reaches pageCount, the mode is cleared and the footer closes at once.
                if (pageNo < pageCount) {
                    pageNo++;
                    refreshMode = 2;
                    loadCoupons();
                } else {
                    refreshMode = 0;
                    refreshlayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void initListeners() {
        // Binds each item to redpacket_item_view with its coupon name and a usage threshold;
        // fullPrice 50 gives "满50使用".
        adapter = new CommonAdapter<CouponDto>(getActivity(), R.layout.redpacket_item_view, coupons) {
            @Override
            protected void convert(ViewHolder holder, CouponDto item, int position) {
                holder.setText(R.id.tv_available, "¥ " + item.getOffPrice() + "");
                holder.setText(R.id.tv_name, item.getCouponName());
                holder.setText(R.id.tv_rule, "满" + item.getFullPrice() + "使用");
                ImageView imgView = holder.getView(R.id.iv_available);
                imgView.setImageResource(R.drawable.red_bg);
                ImageView iv_coupon = holder.getView(R.id.iv_coupon);
                iv_coupon.setImageResource(R.drawable.rp_common);
                View viewById = holder.getView(R.id.ll_coupon);
                viewById.setBackgroundColor(context.getResources().getColor(R.color.red));

                // Reads the end date by position from coupons, which is the list the adapter
                // draws, so it matches item.
                holder.setText(R.id.tv_date, "有效期至:" + DateUtils.formatDate(coupons.get(position).getEndDate()));
            }
        };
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

    private void loadCoupons() {
        // Cleared before each request so that a page-1 request carries no stale curPageNO.
        params.clear();
        if (pageNo > 1) {
            params.put("curPageNO", "" + pageNo);
        }
        params.put("useStatus", "" + useStatus);

        RetrofitManager.getInstance(getActivity()).getAuthApi().getRedPacketList(params)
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
                        // Only a failed load-more moved pageNo forward, so only that case steps it
                        // back; a refresh or the initial load stays on page 1.
                        if (refreshMode == 2) {
                            pageNo--;
                        }
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                        }
                        // Closes the indicator on failure too. finishRefresh resets the mode to 0,
                        // so a later call from onFinished closes nothing a second time.
                        finishRefresh();
                    }

                    @Override
                    public void onFinished() {
                        emptyWrapper.notifyDataSetChanged();
                        finishRefresh();
                    }

                    public void handleResult(ResultDto resultDto) {
                        // The response is serialized to JSON so isChanged can judge it. When
                        // isChanged returns false, pageCount and the list are left untouched even
                        // on status 1.
                        String json = JsonUtils.toJson(resultDto);
                        if (resultDto.getStatus() == 1) {
                            if (isChanged(json)) {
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
                        } else {
                            showToast(resultDto.getMsg());
                        }
                    }
                });
    }

    /**
     * Closes only the indicator that matches refreshMode. For example, mode 2 closes the footer
     * and mode 1 closes the header. Mode 0 (the initial load) closes nothing. It then clears the
     * mode and sets isEnabled.
     */
    private void finishRefresh() {
        if (refreshMode == 2) {
            refreshLayout.finishLoadMore();
        } else if (refreshMode == 1) {
            refreshLayout.finishRefresh();
        }
        refreshMode = 0;
        isEnabled = true;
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
