/*
 * Loads a shop's products from getShopProdList, shows them through ShopProductListAdapter, and
 * switches to an empty-state panel when a response has no result or a non-1 status.
 * Pull-to-refresh posts a Handler message delayed by two seconds, which resets curPage to 1 and
 * calls loadData. onDestroyView removes a pending message of that kind. Each success copies the
 * server's currPage and pageCount into the fields that onLoadMore compares. The adapter is built
 * on the first successful response.
 */
package com.symerio.platform.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.adapter.ShopProductListAdapter;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.NetworkUtils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.common.utils.VpSwipeRefreshLayout;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.AppProdDto;
import com.symerio.platform.entity.AppProdListDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.activity.ProductActivity;
import com.symerio.platform.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopProductListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ShopProductListAdapter.OnLoadMoreListener, ShopProductListAdapter.ProdItemClickListener {

    private RecyclerView recyclerView;

    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyTitle;
    private TextView emptySubTitle;

    private VpSwipeRefreshLayout swipeRefreshLayout;                                //下拉刷新控件
    private ShopProductListAdapter adapter;
    private List<AppProdDto> prodList = new ArrayList<AppProdDto>();
    /**
     * Holds only the most recent page's items; it is replaced on each success before being
     * appended to prodList.
     */
    private List<AppProdDto> tempList = new ArrayList<AppProdDto>();
    /**
     * Server page total, compared against curPage in onLoadMore.
     */
    private long pageCount;
    private Map<String,String> params =new HashMap<>();

    /**
     * Keeps the caller's map, which loadData then writes curPageNO into, and fetches page 1 at
     * once.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
        curPage =1;
        loadData();
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView)findView(R.id.recyclerView);
        // setupAdapter later swaps this two-column grid for a linear layout.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        emptyLayout = (LinearLayout)findView(R.id.llListEmpty);
        emptyImage = (ImageView) findView(R.id.ivListEmpty);
        emptyTitle = (TextView) findView(R.id.tvListEmptyTitle);
        emptySubTitle = (TextView) findView(R.id.tvListEmptySubTitle);
        swipeRefreshLayout = (VpSwipeRefreshLayout) findView(R.id.id_swipe_ly);
        // Hidden until a response decides between the list and the panel.
        emptyLayout.setVisibility(View.GONE);
    }


    @Override
    public void initListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
    }


    @Override
    public void initData() {

    }


    @Override
    public void onClick(View view, int position) {

    }

    @Override
    public void onItemClick(View view, int position) { //商品详情
        // position indexes prodList directly, so adapter rows must follow prodList order; kind is
        // always sent as 0 here.
        AppProdDto prodPo = prodList.get(position);
        Intent intent = new Intent(getActivity(), ProductActivity.class);
        intent.putExtra("id", "" + prodPo.getProdId());
        intent.putExtra("kind",0);
        startActivityWithLogin(intent,false);
    }

    /**
     * 处理数据集合
     */
    private void setupAdapter() {
        // Built once, on the first successful page; after that only the notify runs.
        if (adapter == null) {
            adapter = new ShopProductListAdapter(getActivity(), prodList);
            recyclerView.setAdapter(adapter);
            adapter.setLoadMoreListener(this);
            adapter.setOnItemClickListener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts at 0; loadData sends "1" for any value of 1 or less.
     */
    private int curPage = 0;
    /**
     * 0x110 is the message code shared by onRefresh, this handler and onDestroyView.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x110) {
                curPage =1;
                loadData();
                // The spinner stops right after the request is sent, not when it completes.
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    public void loadData() {
        if (curPage >1) {
            params.put("curPageNO", ""+curPage);
        }else {
            params.put("curPageNO", "1");
        }

        RetrofitManager.getInstance(getActivity()).getApi().getShopProdList(
                params).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new CallbackObserver() {

            @Override
            public void onNext(Object o) {
                handleResult((ResultDto) o);
            }

            public void handleResult(ResultDto resultDto) {
                if (resultDto.getStatus() == 1) {
                    AppProdListDto prodListDto = resultDto.getResult(AppProdListDto.class);
                    if (ValidateUtils.isNotEmptyObject(prodListDto)) {
                        // The page number is taken from the server's reply, so curPage follows
                        // what was actually returned.
                        curPage = prodListDto.getCurrPage();
                        pageCount = prodListDto.getPageCount();
                        tempList = prodListDto.getResultList();

                        // Page 1 replaces the list, while later pages append.
                        if (curPage == 1) {
                            prodList.clear();
                        }
                        prodList.addAll(tempList);
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        setupAdapter();
                    } else { //没有数据了就显示空白
                        recyclerView.setVisibility(View.INVISIBLE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyTitle.setText("店铺内暂时还没有售卖商品");
                        emptySubTitle.setText("可以去其他地方逛逛哦");
                    }
                }else {
                    recyclerView.setVisibility(View.INVISIBLE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyTitle.setText("店铺内暂时还没有售卖商品");
                    emptySubTitle.setText("可以去其他地方逛逛哦");
                }
            }

            @Override
            public void onError(Throwable e) {
                // A success overwrites curPage, so this step-back matters only for a failed
                // load-more. Example: 3 fails and becomes 2, then the next load-more asks for 3
                // again.
                if (curPage > 1) {
                    curPage--;
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onLoadMore() {
        // Example: curPage 2 and pageCount 2 end paging with showLoadEnd.
        if(curPage<pageCount){
            curPage++;
            loadData();
        }else {
            adapter.showLoadEnd();
        }
    }

    @Override
    public void onDestroyView() {
        // Drops a pending delayed refresh so loadData is not run after the view is gone.
        handler.removeMessages(0x110);
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Offline: the user is warned and the spinner stops, but no request or delayed message is
        // sent.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            AppUtils.showCenterToast(getActivity(), "没有网络，无法刷新数据");
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        handler.sendEmptyMessageDelayed(0x110, 2000);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //删除掉FragmentActivity在销毁时将自己中所有的Fragment保存的数据
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
    }


    @Override
    public int getLayoutRes() {
        return R.layout.fragment_recycler;
    }
}
