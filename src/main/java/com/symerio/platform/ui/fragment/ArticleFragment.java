/*
 * Shows a paged, pull-to-refresh list of articles of type 0, optionally narrowed to one category
 * through setCatId. initView prepares the views, initListener wires pull-down and pull-up, and
 * initData builds the adapter and starts the first request. Every trigger adjusts curPage and
 * loadMode and then calls the private onLoadMore, whose response replaces or extends the shared
 * dataList before finishRefresh stops the indicator that started it.
 */
package com.symerio.platform.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.ArticleDto;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.activity.ArticDetailActivity;
import com.symerio.platform.ui.base.BaseFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArticleFragment extends BaseFragment {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private EmptyWrapper emptyWrapper;
    private CommonAdapter<ArticleDto> adapter;
    /**
     * Page total from the last applied response; pull-up only asks for another page while curPage
     * is below it.
     */
    private int pageCount;
    private int curPage = 1;

    /**
     * 0代表无 1代表下拉刷新 2代表上拉加载
     */
    private int loadMode = 0;
    private List<ArticleDto> dataList = new ArrayList<>();
    HashMap<String, String> params = new HashMap<>();
    /**
     * Empty means no catId is sent and the list is not narrowed by category.
     */
    private String catId = "";

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_prod_list;
    }

    /**
     * Finds and configures the views. initListener and initData use refreshLayout and recyclerView, so
     * they rely on this having run first.
     */
    @Override
    public void initView() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Restarts at page 1 so the response replaces the list with the new category's articles. The
     * response handler uses emptyWrapper, which initData creates, and loadMode is left unchanged,
     * so no indicator is stopped.
     */
    public void setCatId(String catId) {
        this.curPage=1;
        this.catId = catId;
        onLoadMore();
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refresh) {
                curPage = 1;
                loadMode = 1;
                onLoadMore();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refresh) {
                // When no pages remain, only the footer is stopped; no request is sent.
                if (curPage < pageCount) {
                    curPage++;
                    loadMode = 2;
                    ArticleFragment.this.onLoadMore();
                } else {
                    loadMode = 0;
                    refresh.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void initData() {
        // Author row is hidden, and comment and like counts are made invisible, so they keep their
        // space in the row.
        adapter = new CommonAdapter<ArticleDto>(getActivity(), R.layout.article_item, dataList) {
            @Override
            protected void convert(ViewHolder holder, final ArticleDto item, int position) {
                holder.setText(R.id.tv_name, item.getAuthor());
                holder.getView(R.id.ll_autor).setVisibility(View.GONE);
                holder.setText(R.id.tv_title, item.getName());
                holder.setText(R.id.tv_time, DateUtils.formatDateTime(item.getCreateTime()));
                holder.getView(R.id.ll_comment).setVisibility(View.INVISIBLE);
                holder.getView(R.id.ll_zan).setVisibility(View.INVISIBLE);
                ImageLoader2.getInstance().loadUrl(getActivity(), item.getUserPic(), (ImageView) holder.getView(R.id.iv_header));
                ImageLoader2.getInstance().loadUrl(getActivity(), item.getPic(), (ImageView) holder.getView(R.id.iv_pic));
                holder.setOnClickListener(R.id.rl_prod, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the article detail by id with type 0, the same type the list
                        // requests.
                        Intent intent = new Intent(getActivity(), ArticDetailActivity.class);
                        intent.putExtra("id", item.getId());
                        intent.putExtra("type", 0);
                        startActivity(intent);
                    }
                });
            }
        };
        emptyWrapper = new EmptyWrapper<>(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
        // First request runs with page 1 and loadMode 0.
        onLoadMore();
    }

    @Override
    public void onClick(View v, int id) {

    }

    /**
     * Builds the query for one page; for example page 2 with catId "5" sends curPageNO=2, type=0
     * and catId=5.
     */
    private void onLoadMore() {
        params.clear();
        params.put("curPageNO", "" + curPage);
        params.put("type", "0");
        if (ValidateUtils.isNotEmpty(catId)) {
            params.put("catId", this.catId);
        }
        RetrofitManager.getInstance(getActivity()).getApi().getArticleList(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
            @Override
            public void onNext(Object o) {
                onResult((ResultDto) o);
            }

            @Override
            public void onFinished() {
                finishRefresh();
            }

            // A failed load-more rolls back the page increment so the next pull retries that page.
            @Override
            public void onError(Throwable e) {
                if (loadMode == 2) {
                    curPage--;
                }
                finishRefresh();
            }

            // Status 1 applies the page, and only when isChanged accepts the JSON form of the
            // response. Any other status rolls back a load-more page and shows the server message.
            public void onResult(ResultDto t) {
                String value = JsonUtils.toJson(t);
                if (t.getStatus() == 1) {
                    if (isChanged(value)) {
                        PageSupportDto result = t.getResult(PageSupportDto.class);
                        pageCount = result.getPageCount();
                        // Page 1 replaces the list; later pages append.
                        if (curPage == 1) {
                            dataList.clear();
                        }
                        List<ArticleDto> products = result.getResultList(ArticleDto.class);
                        if (ValidateUtils.isNotEmptyCollection(products)) {
                            dataList.addAll(products);
                        }
                        emptyWrapper.notifyDataSetChanged();
                    }
                } else {
                    if (loadMode == 2) {
                        curPage--;
                    }
                    showToast(t.getMsg());
                }
            }
        });
    }

    /**
     * Stops the indicator that matches loadMode, resets it to 0 and sets the inherited isFirst to
     * true.
     */
    private void finishRefresh() {
        if (loadMode == 2) {
            refreshLayout.finishLoadMore();
        } else if (loadMode == 1) {
            refreshLayout.finishRefresh();
        }
        loadMode = 0;
        isFirst = true;
    }
}
