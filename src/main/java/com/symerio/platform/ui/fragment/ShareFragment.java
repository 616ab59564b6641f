/*
 * Shows a paged article list, optionally filtered by category, in a pull-to-refresh layout, and
 * opens the article detail or the create-article screen. The private onLoadMore builds the query
 * from curPage and catId and picks the authenticated or the plain API by login state. On success
 * it fills articles, which backs the CommonAdapter wrapped in EmptyWrapper. Refresh, load-more,
 * onResume and filterByCategory each set curPage, and sometimes refreshState, before calling it;
 * finishRefreshing closes whichever gesture refreshState records. Each request captures its page
 * and category, so a late response for an old category is dropped and a failed load-more gives its
 * page back.
 */
package com.symerio.platform.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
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
import com.symerio.platform.ui.activity.CreateArticleActivity;
import com.symerio.platform.ui.base.BaseFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareFragment extends BaseFragment {
    LinearLayoutManager layoutManager;
    private TextView shareTextView;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmptyWrapper emptyWrapper;
    private CommonAdapter<ArticleDto> adapter;
    /**
     * Page last requested. It is reset to 1 by refresh, onResume and filterByCategory, and raised
     * by load-more only while it is below pageCount.
     */
    private int curPage = 1;
    private List<ArticleDto> articles = new ArrayList<>();
    HashMap<String, String> params = new HashMap<>();
    /**
     * Total pages from the last accepted response; it is 0 until one arrives.
     */
    private int pageCount;
    /**
     * Category filter, sent as catId only when ValidateUtils.isNotEmpty accepts it.
     */
    private String catId = "";
    /**
     * 0 = idle, 1 = set by the onRefresh callback before reloading page 1, 2 = set by the onLoadMore callback
     * before fetching the next page; read and reset by finishRefreshing.
     */
    private int refreshState = 0;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_share;
    }

    @Override
    public void initView() {
        shareTextView = (TextView) findView(R.id.tv_share);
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
     * Reloads page 1 for the new category without touching refreshState, so no gesture is closed.
     * Responses still in flight for the old catId are ignored in handleResult.
     */
    public void filterByCategory(String catId) {
        curPage = 1;
        this.catId = catId;
        onLoadMore();

    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                curPage = 1;
                refreshState = 1;
                // Inside this listener the unqualified call reaches the fragment's private
                // onLoadMore, because this listener class has no method of that name.
                onLoadMore();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with pageCount 4 and curPage 4 no request is made and the footer closes
                // at once.
                if (curPage < pageCount) {
                    curPage++;
                    refreshState = 2;
                    // The qualifier is required. Inside this listener, onLoadMore names only the
                    // listener's own onLoadMore(RefreshLayout), so a call with no arguments would
                    // not compile.
                    ShareFragment.this.onLoadMore();
                } else {
                    // No request runs here, so the state is reset by hand instead of through
                    // finishRefreshing.
                    refreshState = 0;
                    refreshLayout.finishLoadMore();
                }
            }
        });

        // The fragment itself is the click listener; taps arrive in onClick(View, int) with the
        // view's id.
        shareTextView.setOnClickListener(this);
    }

    @Override
    public void initData() {

        adapter = new CommonAdapter<ArticleDto>(getActivity(), R.layout.article_item, articles) {
            @Override
            protected void convert(ViewHolder holder, final ArticleDto article, int position) {
                holder.setText(R.id.tv_name, article.getAuthor());
                holder.setText(R.id.tv_title, article.getName());
                holder.setText(R.id.tv_time, DateUtils.formatDateTime(article.getCreateTime()));
                // A count that prints as 12.0 is shown as 12.
                holder.setText(R.id.tv_comments, (article.getCommentsNum() + "").replace(".0", ""));
                holder.setText(R.id.tv_zan, (article.getThumbNum() + "").replace(".0", ""));
                ImageLoader2.getInstance().loadUrl(getActivity(), article.getUserPic(), (ImageView) holder.getView(R.id.iv_header));
                ImageLoader2.getInstance().loadUrl(getActivity(), article.getPic(), (ImageView) holder.getView(R.id.iv_pic));
                // The liked icon is shown only for a logged-in user; otherwise every row shows the
                // plain icon.
                if (ValidateUtils.isLoggedIn()) {
                    holder.getView(R.id.iv_zan).setBackgroundResource(
                            article.isLike() ? R.drawable.zaned : R.drawable.zan);
                } else {
                    holder.getView(R.id.iv_zan).setBackgroundResource(R.drawable.zan);

                }
                holder.setOnClickListener(R.id.rl_prod, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ArticDetailActivity.class);
                        // The detail screen receives the article id and a type of 1.
                        intent.putExtra("id", article.getId());
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                });

            }
        };

        // The RecyclerView holds the wrapper, so it shows R.layout.empty_view while articles is
        // empty, and every list change is notified through emptyWrapper.
        emptyWrapper = new EmptyWrapper(adapter);

        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 with the current catId each time the fragment resumes.
        curPage = 1;
        onLoadMore();
    }

    private void onLoadMore() {
        params.clear();
        params.put("curPageNO", "" + curPage);
        // The page and category are captured here so the callbacks can tell whether the fragment
        // has moved on since this request was sent.
        final int requestPage = curPage;
        final String requestCatId = catId;
        params.put("type", "1");
        if (ValidateUtils.isNotEmpty(catId)) {
            params.put("catId", catId);
        }
        // Logged-in users go through getAuthApi and others through getApi; both branches handle
        // responses the same way.
        if (ValidateUtils.isLoggedIn()) {
            RetrofitManager.getInstance(getActivity()).getAuthApi().getArticleList(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CallbackObserver() {
                        @Override
                        public void onNext(Object result) {
                            handleResult((ResultDto) result);
                        }

                        public void onFinished() {
                            // If both onFinished and onError run, the second finishRefreshing
                            // finds refreshState 0 and closes nothing.
                            finishRefreshing();
                        }

                        public void onError(Throwable e) {
                            // Example: load-more raised curPage from 2 to 3 and the request for
                            // page 3 failed, so curPage returns to 2 and the next pull retries
                            // page 3. This is skipped if curPage has changed since the request was
                            // sent.
                            if (refreshState == 2 && curPage == requestPage) curPage--;
                            finishRefreshing();
                        }

                        public void handleResult(ResultDto dto) {
                            // A response for a category that is no longer selected is dropped, so
                            // it cannot overwrite the newer list.
                            if (!TextUtils.equals(requestCatId, catId)) return;
                            String curResponse = JsonUtils.toJson(dto);
                            if (dto.getStatus() == 1) {
                                //更新ui
                                if (isChanged(curResponse)) {
                                    PageSupportDto pageSupport = dto.getResult(PageSupportDto.class);
                                    pageCount = pageSupport.getPageCount();
                                    // Page 1 replaces the list, and later pages append to it.
                                    if (curPage == 1) {
                                        articles.clear();
                                    }
                                    List<ArticleDto> articleDtos = pageSupport.getResultList(ArticleDto.class);
                                    if (ValidateUtils.isNotEmptyCollection(articleDtos)) {
                                        articles.addAll(articleDtos);
                                    }
                                    emptyWrapper.notifyDataSetChanged();
                                }
                            } else {
                                // A non-1 status shows the server's message and leaves the list as
                                // it is.
                                showToast(dto.getMsg());
                            }
                        }
                    });
        } else {
            // Same handling as the logged-in branch, through getApi instead of getAuthApi.
            RetrofitManager.getInstance(getActivity()).getApi().getArticleList(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CallbackObserver() {
                        @Override
                        public void onNext(Object result) {
                            handleResult((ResultDto) result);
                        }

                        public void onFinished() {
                            finishRefreshing();
                        }

                        public void onError(Throwable e) {
                            if (refreshState == 2 && curPage == requestPage) curPage--;
                            finishRefreshing();
                        }

                        public void handleResult(ResultDto dto) {
                            if (!TextUtils.equals(requestCatId, catId)) return;
                            String curResponse = JsonUtils.toJson(dto);
                            if (dto.getStatus() == 1) {
                                //更新ui
                                if (isChanged(curResponse)) {
                                    PageSupportDto pageSupport = dto.getResult(PageSupportDto.class);
                                    pageCount = pageSupport.getPageCount();
                                    if (curPage == 1) {
                                        articles.clear();
                                    }
                                    List<ArticleDto> articleDtos = pageSupport.getResultList(ArticleDto.class);
                                    if (ValidateUtils.isNotEmptyCollection(articleDtos)) {
                                        articles.addAll(articleDtos);
                                    }
                                    emptyWrapper.notifyDataSetChanged();
                                }
                            } else {
                                showToast(dto.getMsg());
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v, int id) {
        // Creating an article goes through startActivityWithLogin, with true as its second
        // argument.
        if (id == R.id.tv_share) {
            startActivityWithLogin(new Intent(getActivity(), CreateArticleActivity.class), true);
        }
    }

    private void finishRefreshing() {
        // With refreshState 0, as after onResume or filterByCategory, no layout call is made.
        if (refreshState == 2) {
            refreshLayout.finishLoadMore();
        } else if (refreshState == 1) {
            refreshLayout.finishRefresh();
        }
        refreshState = 0;
        // It also sets the inherited isFirst flag to true.
        isFirst = true;
    }
}
