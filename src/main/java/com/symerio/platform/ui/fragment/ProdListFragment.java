/*
 * Shows a paged, pull-to-refresh list of products whose filters come from the host
 * ProductListActivity. initView and initListener wire the refresh layout and RecyclerView, and
 * initData builds the row adapter and fires the first request. Every request goes through
 * onLoadMore, which sends the shared currentPage and queryParams to searchProdList. The response
 * either replaces prodList (page 1) or appends to it, and it also sets pageCount, which the
 * load-more listener checks before asking for the next page.
 */
package com.symerio.platform.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.SearchHistoryStore;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.AppProdDto;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.activity.ProductActivity;
import com.symerio.platform.ui.activity.ProductListActivity;
import com.symerio.platform.ui.base.BaseFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProdListFragment extends BaseFragment {

    private RecyclerView recyclerView;

    LinearLayoutManager layoutManager;
    private CommonAdapter<AppProdDto> adapter;
    private EmptyWrapper<AppProdDto> emptyWrapper;
    private RefreshLayout refreshLayout;
    private int currentPage = 1;//当前页数
    /**
     * Stays 0 until a successful response arrives, so a load-more gesture before then falls into
     * the disabling branch.
     */
    private int pageCount; // 总页数
    private List<AppProdDto> prodList = new ArrayList<>();
    /**
     * Kept between requests, so a filter key set once stays in the map until a later non-null
     * value replaces it.
     */
    Map<String, String> queryParams = new HashMap<>();
    SearchHistoryStore prefs;

    @Override
    public void initView() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        // The footer is what the load-more listener below finishes or disables.
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The delayed finish ends the header animation after 2000 ms whether or not the
                // response has come back.
                refreshlayout.finishRefresh(2000);
                currentPage = 1;
                // Re-enables paging that the load-more branch may have switched off on the last
                // page.
                refreshlayout.setEnableLoadMore(true);
                onLoadMore();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // With pageCount 3, pulls move currentPage 1→2→3; at 3 the check fails and paging
                // stops.
                if (currentPage < pageCount) {
                    refreshlayout.finishLoadMore(2000);
                    currentPage++;
                    ProdListFragment.this.onLoadMore();
                } else {
                    // Ends the footer at once and blocks further load-more until a refresh
                    // re-enables it.
                    refreshlayout.finishLoadMore();
                    refreshlayout.setEnableLoadMore(false);
                }

            }
        });
    }

    @Override
    public void initData() {
        adapter = new CommonAdapter<AppProdDto>(getActivity(), R.layout.prod_item_view, prodList) {
            @Override
            protected void convert(ViewHolder holder, final AppProdDto item, int position) {

                // Each optional view gets its visibility set on every bind, because recycled rows
                // keep the state of the item they showed before.
                holder.getView(R.id.tv_noserver_tip).setVisibility(item.isNotInScope() ? View.VISIBLE : View.GONE);

                holder.setText(R.id.tv_Shop_Name, item.getShopName());

                if(item.isShowBuys()){
                    holder.getView(R.id.tv_Buy_Count).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_Buy_Count,item.getBuys() + "人付款");
                }else{
                    holder.getView(R.id.tv_Buy_Count).setVisibility(View.GONE);
                }

                holder.setText(R.id.tvAddr, item.getDeliveryCity());
                holder.setText(R.id.tvName, item.getName());
                holder.setText(R.id.tvCash, "¥ " + AppUtils.formatPrice(item.getCash().doubleValue()));
                // Kinds 1, 2 and 8 each get their own one-character badge, and any other kind
                // hides the badge.
                if (item.getKind() == 1) {
                    holder.setText(R.id.tv_kind, "服");
                    holder.getView(R.id.tv_kind).setVisibility(View.VISIBLE);
                } else if (item.getKind() == 2) {
                    holder.setText(R.id.tv_kind, "套");
                    holder.getView(R.id.tv_kind).setVisibility(View.VISIBLE);
                } else if (item.getKind() == 8) {
                    holder.setText(R.id.tv_kind, "储");
                    holder.getView(R.id.tv_kind).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_kind).setVisibility(View.GONE);
                }
                ImageLoader2.getInstance().loadUrl(getActivity(), item.getPic(), (ImageView) holder.getView(R.id.ivProdPic));
                holder.setOnClickListener(R.id.rl_prod, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ProductActivity.class);
                        // The id is sent as a String and the kind as an int, so ProductActivity
                        // has to read them with the matching types.
                        intent.putExtra("id", ""+item.getProdId());
                        intent.putExtra("kind", item.getKind());
                        startActivity(intent);
                    }
                });
            }
        };
        // When prodList is empty, the wrapper shows empty_view in place of rows, and notifications
        // go to it rather than to the inner adapter.
        emptyWrapper = new EmptyWrapper(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);

        // Loads page 1 for the filters the activity holds when the fragment is first set up.
        onLoadMore();
    }

    public void onLoadMore() {
        // Filters are read from the host activity on each call, so a refresh picks up any changes
        // made there; a null activity skips only this step.
        if (((ProductListActivity) getActivity()) != null) {
            String categoryId = ((ProductListActivity) getActivity()).categoryId;
            String keyWord = ((ProductListActivity) getActivity()).keyWord;
            String selectedProps = ((ProductListActivity) getActivity()).selectedProps;

            // Null filters are left out and do not clear earlier values.
            if (categoryId != null) {
                queryParams.put("categoryId", categoryId);
            }

            if (keyWord != null) {
                queryParams.put("keyword", keyWord);
            }

            if (selectedProps != null) {
                queryParams.put("prop", selectedProps);
            }
        }

        prefs = SearchHistoryStore.getInstance(getActivity());
        // The page number and the location are rewritten on every call; location falls back to
        // empty strings when nothing is stored under "lon" or "lat".
        queryParams.put("curPageNO", "" + currentPage);
        queryParams.put("lng", prefs.getString("lon", ""));
        queryParams.put("lat", prefs.getString("lat", ""));


        // The request runs on the IO scheduler, and its result is delivered on the main thread so
        // the list and adapter are touched only there.
        RetrofitManager.getInstance(getActivity()).getApi().searchProdList(queryParams)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object dto) {
                        handleResult((ResultDto) dto);
                    }

                    public void handleResult(ResultDto dto) {
                        Logger.d("搜索的结果列表：" + JsonUtils.toJson(dto));
                        // 状态1表示成功
                        if (dto.getStatus() == 1) {
                            if (dto.getResult() != null) {
                                PageSupportDto resultJSO = dto.getResult(PageSupportDto.class);
                                if (resultJSO == null) return;
                                pageCount = resultJSO.getPageCount();
                                // Page 1 means a first load or a refresh, so old rows are dropped
                                // before the new ones are added; later pages append.
                                if (currentPage == 1) prodList.clear();
                                List<AppProdDto> resultList = resultJSO.getResultList(AppProdDto.class);
                                if (ValidateUtils.isNotEmptyCollection(resultList)) {
                                    prodList.addAll(resultList);
                                }
                                // emptyWrapper exists only after initData has run.
                                if (null != emptyWrapper) emptyWrapper.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failed page is requested again on the next pull.
                        if (currentPage > 1) currentPage--;
                        // Skips the toast once the fragment is no longer attached to an activity.
                        if (getActivity() != null) {
                            showToast("加载失败，请重试");
                        }
                    }

                });
    }


    /**
     * Clicks are handled per row in the adapter, so this base-class hook has nothing to do.
     */
    @Override
    public void onClick(View v, int id) {

    }

    @Override
    public int getLayoutRes() {
        // The layout must contain the refreshLayout and recyclerView ids that initView looks up.
        return R.layout.fragment_prod_list;
    }

}
