/*
 * Lists a user's ordered items for reviewing, page by page, and shows on each row which review
 * action applies. type from the arguments picks the product (1) or service (2) endpoints, and
 * state, when not -1, picks their state-filtered variants. requestComments is started by the lazy
 * loadData, onResume, pull-to-refresh, load-more and an EventBus event with tag 13. A response
 * whose JSON passes isChanged goes to handleComments, which replaces or extends the comments list
 * backing the adapter and reports the count to EvaluatedActivity. finishRefresh then closes
 * whichever indicator refreshMode names; pageIndex, totalPages, refreshMode and loadFinished are
 * state shared by all these paths.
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
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symerio.platform.R;
import com.symerio.platform.api.OrderApi;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.Commentbean;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.entity.UserCommentsDto;
import com.symerio.platform.http.BaseObserver;
import com.symerio.platform.http.HttpResut;
import com.symerio.platform.http.RetrofitClient;
import com.symerio.platform.http.RxSchedulers;
import com.symerio.platform.module.mine.ui.activity.EvaluatedActivity;
import com.symerio.platform.ui.activity.CommentDetailActivity;
import com.symerio.platform.ui.activity.EditCommentActivity;
import com.symerio.platform.ui.activity.ProductActivity;
import com.symerio.platform.ui.base.BaseLazyFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentFragment extends BaseLazyFragment {


    LinearLayoutManager layoutManager;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmptyWrapper emptyWrapper;
    private CommonAdapter<UserCommentsDto> commentAdapter;
    /**
     * 1-based page number; set to 1 by refresh, onResume and tag-13 events, and raised by
     * load-more only while below totalPages.
     */
    private int pageIndex = 1;
    /**
     * Backing list shared by reference with commentAdapter, so handleComments changes it in place
     * and only notifies the wrapper.
     */
    private List<UserCommentsDto> comments = new ArrayList<>();//用户评论信息
    /**
     * When non-empty, product rows show orderNumber instead of each row's own sub number.
     */
    private String pendingNumber = "";
    private String orderNumber = "";
    private int type = -1; //type = 1 商品订单列表 type = 2服务订单列表
    private int refreshMode = 0;//refreshMode = 0 空闲状态 refreshMode = 1下拉刷新 refreshMode = 2上拉加载更多
    /**
     * Read from the arguments with default -1; any other value selects the ByState endpoints.
     */
    private int state = 0;

    @Override
    public void initViews() {
        // getArguments() must not be null here; type and state stay fixed for the fragment's
        // lifetime.
        type = getArguments().getInt("type", -1);
        state = getArguments().getInt("state", -1);
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        // Setting a footer enables pull-up load-more, handled in initData.
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
        // Registered here and unregistered in onDestroy; resetData receives events on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 1; loadFinished is cleared before the request because
                // requestComments hands it to the observer at subscribe time.
                refreshMode = 1;
                pageIndex = 1;
                loadFinished = false;
                requestComments();
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshMode = 2;
                // totalPages comes from the last response; e.g. with pageCount 3 at page 3, no
                // request is sent, the footer closes and a no-more-data toast shows. Before any
                // response it is 0, so load-more ends at once.
                if (pageIndex < totalPages) {
                    pageIndex++;
                    loadFinished = false;
                    requestComments();
                } else {
                    refreshMode = 0;
                    refreshlayout.finishLoadMore();
                    showToast("没有更多数据了");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initListeners() {
        commentAdapter = new CommonAdapter<UserCommentsDto>(getActivity(), R.layout.comments_wait_list_item, comments) {
            @Override
            protected void convert(final ViewHolder holder, final UserCommentsDto userComments, int position) {
                ImageLoader2.getInstance().loadUrl(getActivity(), userComments.getPic(), ((ImageView) holder.getView(R.id.ivProdImage)));
                holder.setText(R.id.tvProdName, userComments.getProdName());
                if (ValidateUtils.isNotNull(userComments.getBuyTime()))
                    holder.setText(R.id.tvCommentsTime, DateUtils.formatDateTimeSeconds(userComments.getBuyTime()));
                holder.getView(R.id.tv_comments2).setVisibility(View.INVISIBLE);
                holder.getView(R.id.tv_comments2).setOnClickListener(null);
                holder.getView(R.id.tv_comments).setEnabled(true);
                holder.getView(R.id.tv_comments).setBackgroundResource(R.drawable.sel_green);
                TextView textView = holder.getView(R.id.tvOption);
                String attribute = TextUtils.isEmpty(userComments.getAttribute()) ? "默认值" : userComments.getAttribute();
                textView.setText("选项：" + attribute);
                // No id means not yet reviewed; isAddComm means view only; status 1 offers a
                // follow-up review plus a second view button; any other status shows a disabled
                // reviewed label with no background.
                if (userComments.getId() == null) {
                    holder.setText(R.id.tv_comments, "发表评价");
                } else {
                    if (userComments.getIsAddComm()) {
                        holder.setText(R.id.tv_comments, "查看评价");
                    } else {
                        if (userComments.getStatus() == 1) {
                            holder.setText(R.id.tv_comments, "追加评价");
                            holder.setText(R.id.tv_comments2, "查看评价");
                            holder.getView(R.id.tv_comments2).setVisibility(View.VISIBLE);
                            holder.getView(R.id.tv_comments2).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openCommentDetail(userComments);
                                }
                            });
                        } else {
                            holder.setText(R.id.tv_comments, "已评价");
                            holder.getView(R.id.tv_comments).setEnabled(false);
                            if (!holder.getView(R.id.tv_comments).isEnabled()) {
                                holder.getView(R.id.tv_comments).setBackground(null);
                            } else {
                                holder.getView(R.id.tv_comments).setBackgroundResource(R.drawable.sel_green);
                            }
                        }

                    }
                }
                // A non-empty pendingNumber switches product rows to the fragment-wide
                // orderNumber; service rows always show their reserve number.
                if (ValidateUtils.isNotEmpty(pendingNumber)) {
                    if (type == 1) {
                        holder.setText(R.id.tvSubNumber, "订单号：" + orderNumber);
                    } else {
                        holder.setText(R.id.tvSubNumber, "预约号：" + userComments.getReserveNo());
                    }

                } else {
                    if (type == 1) {
                        holder.setText(R.id.tvSubNumber, "订单号：" + userComments.getSubNumber());
                    } else {
                        holder.setText(R.id.tvSubNumber, "预约号：" + userComments.getReserveNo());
                    }

                }
                // isAddComm opens the detail screen; otherwise openEditComment decides, starting
                // an activity only for a missing id or status 1.
                holder.getView(R.id.tv_comments).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userComments.getIsAddComm()) {
                            openCommentDetail(userComments);
                        } else {
                            openEditComment(userComments);
                        }

                    }
                });

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openProductDetail(userComments);
                    }
                });
            }
        };

        emptyWrapper = new EmptyWrapper(commentAdapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
    }

    @Override
    public void loadData() {
        requestComments();
    }

    private void openProductDetail(UserCommentsDto comments) {
        // The id is turned into a string and every "0." substring is removed before it is passed
        // as the id extra.
        String id = comments.getProdId() + "";
        Intent it = new Intent(getActivity(), ProductActivity.class);
        it.putExtra("id", id.replace("0.", ""));
        startActivityWithLogin(it, false);
    }

    private void openCommentDetail(UserCommentsDto comments) {
        String id = comments.getId() + "";
        Intent it = new Intent(getActivity(), CommentDetailActivity.class);
        it.putExtra("id", id.replace("0.", ""));
        // The whole dto travels under the "title" extra next to the string id.
        it.putExtra("title", comments);
        startActivityWithLogin(it, false);
    }

    /**
     * Starts EditCommentActivity with addComment 0 for a first review (no id) or 1 for a follow-up
     * (status 1); any other row starts nothing. For type 2 getReserveId() must not be null, and
     * every ".0" is removed from it.
     */
    private void openEditComment(UserCommentsDto userComments) {
        Intent it = new Intent(getActivity(), EditCommentActivity.class);
        it.putExtra("bean", userComments);
        it.putExtra("type", type);
        if (type == 2)
            it.putExtra("reserveId", userComments.getReserveId().replace(".0", ""));
        if (userComments.getId() == null) {
            it.putExtra("addComment", 0);
            getActivity().startActivity(it);
        } else if (userComments.getId() != null && userComments.getStatus() == 1) {
            it.putExtra("addComment", 1);
            getActivity().startActivity(it);
        }
    }

    private void requestComments() {
        OrderApi api = RetrofitClient.getInstance(context).createService(OrderApi.class);
        // Only types 1 and 2 send a request; any other type sends nothing.
        if (type == 1) {
            Observable<HttpResut<Commentbean>> comments;
            if (state != -1) {//处理状态筛选
                comments = api.getProductCommentsByState(pageIndex, state);
            } else {
                comments = api.getProductComments(pageIndex);
            }
            comments.compose(RxSchedulers.composeSchedulers())
                    .subscribe(new BaseObserver<Commentbean>(context, loadFinished) {
                        @Override
                        public void onSuccess(Commentbean data) {
                            String json = JsonUtils.toJson(data);
                            // An unchanged response skips handleComments, but finishRefresh still
                            // runs so the indicators close either way.
                            if (isChanged(json)) {
                                handleComments(data.dto);
                            }
                            finishRefresh();
                        }

                        @Override
                        public void handleFailure(int code, String message) {
                            // Failures also close the active indicator and mark loading finished
                            // after the base handling.
                            super.handleFailure(code, message);
                            finishRefresh();
                        }
                    });
        } else if (type == 2) {
            Observable<HttpResut<Commentbean>> comments;
            if (state != -1) {
                comments = api.getServiceCommentsByState(pageIndex, state);
            } else {
                comments = api.getServiceComments(pageIndex);
            }
            comments.compose(RxSchedulers.composeSchedulers())
                    .subscribe(new BaseObserver<Commentbean>(context, loadFinished) {
                        @Override
                        public void onSuccess(Commentbean data) {
                            String json = JsonUtils.toJson(data);
                            if (isChanged(json)) {
                                handleComments(data.dto);
                            }
                            finishRefresh();
                        }

                        @Override
                        public void handleFailure(int code, String message) {
                            super.handleFailure(code, message);
                            finishRefresh();
                        }
                    });
        }
    }

    private int totalPages;

    private void handleComments(Commentbean.DtoBean data) {
        // pageCount sets the load-more limit checked in initData.
        totalPages = data.pageCount;
        // Page 1 replaces the list and later pages append; e.g. 10 items on page 1 then 10 on page
        // 2 give 20 rows.
        if (pageIndex == 1) {
            comments.clear();
        }
        List<UserCommentsDto> resultList = data.resultList;
        if (ValidateUtils.isNotEmptyCollection(resultList)) {
            comments.addAll(resultList);
        }
        // The running total is reported only when the host is EvaluatedActivity, split by type
        // into goods or service counts.
        if (type == 1) {
            if (getActivity() instanceof EvaluatedActivity)
                ((EvaluatedActivity) getActivity()).setGoodsCount(comments.size());

        } else if (type == 2) {
            if (getActivity() instanceof EvaluatedActivity)
                ((EvaluatedActivity) getActivity()).setServiceCount(comments.size());

        }
        // The wrapper is notified rather than commentAdapter so it can show empty_view when the
        // list is empty.
        emptyWrapper.notifyDataSetChanged();
    }

    private void finishRefresh() {
        // Mode 2 closes the footer, mode 1 the header, mode 0 neither; afterwards the fragment is
        // idle and loadFinished is true.
        if (refreshMode == 2) {
            refreshLayout.finishLoadMore();

        } else if (refreshMode == 1) {
            refreshLayout.finishRefresh();
        }
        refreshMode = 0;
        loadFinished = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1, which replaces the list; refreshMode is not changed, so no
        // indicator is closed for it.
        pageIndex = 1;
        requestComments();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetData(EventCommonBean eventCommonBean) {
        // Only tag 13 reloads, and only for a product or service list, from page 1.
        if (eventCommonBean.tag == 13) {
            if (type == 1 || type == 2) {
                pageIndex = 1;
                requestComments();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_list;
    }

}
