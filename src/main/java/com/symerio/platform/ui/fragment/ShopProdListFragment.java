/*
 * Shows a shop's products as a vertical, paged list, using the caller's query params, with
 * pull-to-refresh and load-more. curPage and pageCount are shared by the two refresh listeners,
 * setParams and the network callback. Refresh and setParams reset curPage to 1, while load-more
 * increments it only while it is below the server's pageCount. The private onLoadMore then sends
 * curPage as curPageNO and merges the page into prodList, which the EmptyWrapper-wrapped adapter
 * shows. Tapping a row writes or touches a local history record before ProductActivity opens.
 */
package com.symerio.platform.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.AppProdDto;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ProducHistory;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.greenDao.ProducHistoryDao;
import com.symerio.platform.ui.activity.ProductActivity;
import com.symerio.platform.ui.base.BaseApplication;
import com.symerio.platform.ui.base.BaseFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopProdListFragment extends BaseFragment {
    /**
     * Page number sent as curPageNO; a failed request above page 1 steps it back so the same page
     * is asked for again.
     */
    private int curPage = 1;
    /**
     * Taken from the latest successful response; before any result it is 0, so load-more at
     * curPage 1 goes straight to the disabled branch.
     */
    private int pageCount;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private EmptyWrapper emptyWrapper;
    private CommonAdapter<AppProdDto> adapter;
    private List<AppProdDto> prodList = new ArrayList<>();
    /**
     * Replaced by the caller's map in setParams; every request writes its page into whichever map
     * is current.
     */
    Map<String,String> params =new HashMap<>();

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_prod_list;
    }

    @Override
    public void initView() {
        refreshLayout =(RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView)findView(R.id.recyclerView);
        // recyclerView from this method is needed by initData, so this must run first.
        layoutManager =new LinearLayoutManager(getActivity());

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置header
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        //设置 Footer
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);


    }

    /**
     * The given map is kept and later gets "curPageNO" written into it. curPage is reset to 1, so
     * the next accepted result replaces the list.
     */
    public void setParams(Map<String, String> params){
        this.params = params;
        curPage = 1;
        onLoadMore();
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The header closes after a fixed 2000 ms whether or not the request has finished.
                refreshLayout.finishRefresh(2000);
                curPage =1;
                // Load-more may have been switched off at the last page, so a refresh turns it
                // back on.
                refreshLayout.setEnableLoadMore(true);
                onLoadMore();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: pageCount 3 and curPage 3 take the else branch, and the footer stays
                // off until the next refresh.
                if(curPage<pageCount){
                    refreshLayout.finishLoadMore(2000);
                    curPage++;
                    // Qualified with the outer class so this reaches the fragment's request method
                    // rather than calling this listener's own onLoadMore again.
                    ShopProdListFragment.this.onLoadMore();
                }else {
                    refreshLayout.finishLoadMore();
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view, int position) {

    }

    @Override
    public void initData() {
        // The adapter is backed by prodList itself, so the callback only mutates that list and
        // notifies.
        adapter = new CommonAdapter<AppProdDto>(getActivity(), R.layout.prod_item_view, prodList) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, AppProdDto prod, int position) {
                holder.setText(R.id.tvName, prod.getName());
                holder.setText(R.id.tvCash, "¥ " + AppUtils.formatPrice(prod.getCash().doubleValue()));
                // Kinds 1, 2 and 8 get a badge and any other kind hides it; the GONE branch also
                // clears a badge left on a recycled row.
                if(prod.getKind() == 1) {
                    holder.setText(R.id.tv_kind,"服");
                    holder.getView(R.id.tv_kind).setVisibility(View.VISIBLE);
                }else  if(prod.getKind() == 2) {
                    holder.setText(R.id.tv_kind,"套");
                    holder.getView(R.id.tv_kind).setVisibility(View.VISIBLE);
                }else  if(prod.getKind() == 8) {
                    holder.setText(R.id.tv_kind,"储");
                    holder.getView(R.id.tv_kind).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_kind).setVisibility(View.GONE);
                }
                ImageLoader2.getInstance().loadUrl(getActivity(), prod.getPic(), (ImageView) holder.getView(R.id.ivProdPic));
                holder.setOnClickListener(R.id.rl_prod, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // History is keyed by product id: an existing row only gets its time
                        // refreshed and keeps its old JSON, while a new row stores a JSON snapshot
                        // of prod.
                        ProducHistoryDao producHistoryDao = BaseApplication.getInstance().getDaoSession().getProducHistoryDao();
                        ProducHistory load = producHistoryDao.load(prod.getProdId());
                        if(load != null){
                            load.setTime(System.currentTimeMillis());
                            producHistoryDao.update(load);
                        }else {
                            ProducHistory producHistory = new ProducHistory();
                            producHistory.setId(prod.getProdId());
                            producHistory.setJson( JSON.toJSONString(prod));
                            producHistory.setTime(System.currentTimeMillis());
                            producHistoryDao.insert(producHistory);
                        }
                        Intent intent = new Intent(getActivity(), ProductActivity.class);
                        // The id is passed as a string and the kind as an int.
                        intent.putExtra("id", ""+prod.getProdId());
                        intent.putExtra("kind",prod.getKind());
                        startActivity(intent);
                    }
                });
            }
        };

        // Updates go to the wrapper, which shows empty_view when prodList has no items.
        emptyWrapper = new EmptyWrapper(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
    }

    private void onLoadMore() {
        // Overwrites the previous page value, so repeated requests reuse the same map.
        params.put("curPageNO", ""+curPage);
        // The request runs on an IO thread and the result is delivered on the main thread, where
        // the list and adapter may be touched.
        RetrofitManager.getInstance(getActivity()).getApi().getShopProdPage(
                params).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new CallbackObserver() {
            @Override
            public void onNext(Object o) {
                handleResult((ResultDto) o);
            }

            public void handleResult(ResultDto resultDto) {
                // Any other status leaves prodList and pageCount as they were.
                if (resultDto.getStatus() == 1) {
                    PageSupportDto pageSupportDto = resultDto.getResult(PageSupportDto.class);
                    pageCount = pageSupportDto.getPageCount();
                    // Page 1 replaces the list, while later pages append.
                    if (curPage == 1) {
                        prodList.clear();
                    }
                    List<AppProdDto> list = pageSupportDto.getResultList(AppProdDto.class);
                    // A null or empty page adds nothing, but the notify still runs. After a clear
                    // on page 1, that leaves the list empty. A page that arrives before this
                    // fragment's view exists waits in prodList for the adapter initData builds.
                    if (ValidateUtils.isNotEmptyCollection(list)) {
                        prodList.addAll(list);
                    }
                    if (emptyWrapper != null) emptyWrapper.notifyDataSetChanged();

                }
            }

            @Override
            public void onError(Throwable e) {
                // Example: if page 3 fails, curPage returns to 2, and the next load-more asks for
                // 3 again; page 1 is never lowered.
                if (curPage > 1) {
                    curPage--;
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
