/*
 * Lists the products of one order or reservation for reviewing, loaded page by page from
 * OrderApi.getSubComments using subId and pageIndex. Pull-to-refresh restarts at page 1, and
 * load-more moves forward while pageIndex is below the server's pageCount. refreshState records
 * which gesture is pending, so finishRefresh stops the right animation when the response or
 * failure arrives. Each row opens the product, an existing comment or the editor. An EventBus
 * event with tag 13 reloads page 1, and the activity stays registered from initView until
 * onDestroy.
 */
package com.symerio.platform.ui.activity;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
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
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.entity.UserCommentsDto;
import com.symerio.platform.http.BaseObserver;
import com.symerio.platform.http.RetrofitClient;
import com.symerio.platform.http.RxSchedulers;
import com.symerio.platform.module.mine.entity.OrderItemDto;
import com.symerio.platform.ui.base.BaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 评价商品列表Activity
 */
public class CommentActivity extends BaseActivity {
    LinearLayoutManager layoutManager;
    /**
     * Total pages reported by the last response; it is 0 before the first load, so a load-more
     * pull then finds nothing more.
     */
    private int pageCount;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmptyWrapper emptyWrapper;
    private CommonAdapter<UserCommentsDto> adapter;
    /**
     * 1-based page to request next: page 1 replaces commentList, while later pages are appended to
     * it.
     */
    private int pageIndex = 1;
    private List<UserCommentsDto> commentList = new ArrayList<>();
    private String subId = "";//订单id
    /**
     * Shown on every row when subId is non-empty; otherwise each item's own subNumber is shown.
     */
    private String subNumber = "";//订单号或预约号
    //type为1是商品，type为2是预约
    private int type = -1;
    @Override
    public int getLayoutRes() {
        return R.layout.activity_comment;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // A missing type extra defaults to 1 (goods). A value of 2 switches the row labels to
        // reservation numbers and makes the editor receive a reserveId.
        type = intent.getIntExtra("type", 1);
        subId = intent.getStringExtra("subId");
        subNumber = intent.getStringExtra("subNumber");
        refreshLayout = findView(R.id.refreshLayout);
        recyclerView = findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));

        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
        // Views and the layout manager are set up here, so initListener and initData must run after
        // this.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts from page 1; handleComments clears the list only when the
                // page-1 response arrives, so the old rows stay visible until then.
                refreshState = 1;
                pageIndex = 1;
                loadComments();
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshState = 2;
                // With pageCount 3, pulls on pages 1 and 2 request pages 2 and 3; a pull on page 3
                // only ends the animation and shows the no-more toast.
                if (pageIndex < pageCount) {
                    pageIndex += 1;
                    loadComments();
                } else {
                    refreshState = 0;
                    refreshLayout.finishLoadMore();
                    showToast("没有更多数据了");
                }
            }
        });
        ((View) findView(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        adapter = new CommonAdapter<UserCommentsDto>(this, R.layout.item_comment_list, commentList) {
            @Override
            protected void convert(ViewHolder holder, final UserCommentsDto item, int position) {
                ImageLoader2.getInstance().loadUrl(CommentActivity.this, item.getPic(), (ImageView) holder.getView(R.id.ivProdImage));
                holder.setText(R.id.tvProdName, item.getProdName());

                // A non-null comment id means the product has already been reviewed, and that sets
                // the button label.
                if(item.getId() != null){
                    holder.setText(R.id.tv_comments, "已评价");
                }else{
                    holder.setText(R.id.tv_comments, "发表评价");
                }

                if (ValidateUtils.isNotNull(item.getBuyTime())) {
                    holder.setText(R.id.tvCommentsTime, DateUtils.formatDateTimeSeconds(item.getBuyTime()));
                }
                if (ValidateUtils.isNotEmpty(subId)) {
                    holder.setText(R.id.tvSubNumber, (type == 1 ? "订单号：" : "预约号：") + subNumber);
                } else {
                    holder.setText(R.id.tvSubNumber, (type == 1 ? "订单号：" : "预约号：") + item.getSubNumber());
                }

                holder.getView(R.id.tv_comments).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getIsAddComm chooses the target: true opens CommentDetailActivity, and
                        // false goes through openEditComment.
                        if (item.getIsAddComm()) {
                            openCommentDetail(item);
                        } else {
                            openEditComment(item);
                        }
                    }
                });

                // A tap anywhere else on the row opens the product page.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openProduct(item);
                    }
                });
            }
        };
        // EmptyWrapper shows empty_view while commentList is empty, which is why list changes are
        // signalled through the wrapper.
        emptyWrapper = new EmptyWrapper<>(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);//设置空View布局
        recyclerView.setAdapter(emptyWrapper);
        loadComments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initView.
        EventBus.getDefault().unregister(this);
    }

    private void openProduct(UserCommentsDto item) {
        // The id is sent as a string with every "0." substring removed.
        String prodId = "" + item.getProdId();
        Intent intent = new Intent(this, ProductActivity.class);
        intent.putExtra("id", prodId.replace("0.",""));
        startActivityWithLogin(intent, false);
    }

    private void openCommentDetail(UserCommentsDto item){
        String id = "" + item.getId();
        Intent intent = new Intent(this, CommentDetailActivity.class);
        // The id is sent the same way, with every "0." removed, and the whole item goes under
        // "title".
        intent.putExtra("id", id.replace("0.",""));
        intent.putExtra("title",item);
        startActivityWithLogin(intent, false);
    }

    private void openEditComment(UserCommentsDto item) {
        Intent intent = new Intent(this, EditCommentActivity.class);
        intent.putExtra("bean", item);
        intent.putExtra("type", type);
        if(type == 2){
            // For reservations every ".0" is removed from the reserveId string, so "35.0" becomes
            // "35". This reads getReserveId directly, so type 2 items need one.
            intent.putExtra("reserveId", item.getReserveId().replace(".0", ""));
        }
        // With no comment id the editor opens for a first comment (addComment 0). An existing
        // comment with status 1 opens it for a follow-up (addComment 1), and any other status
        // opens nothing.
        if (item.getId() == null) {
            intent.putExtra("addComment", 0);
            startActivity(intent);
        } else if (item.getId() != null && item.getStatus() == 1) {
            intent.putExtra("addComment", 1);
            startActivity(intent);
        }
    }

    private void loadComments() {
        RetrofitClient.getInstance(CommentActivity.this).
                createService(OrderApi.class)
                .getSubComments(subId, pageIndex)
                .compose(RxSchedulers.<OrderItemDto<UserCommentsDto>>composeSchedulers())
                .subscribe(new BaseObserver<OrderItemDto<UserCommentsDto>>(CommentActivity.this, true) {
                    @Override
                    public void onSuccess(OrderItemDto<UserCommentsDto> bean) {
                        Logger.d("单个商品评价数据:" + JsonUtils.toJson(bean));
                        finishRefresh();
                        handleComments(bean);
                    }

                    @Override
                    public void handleFailure(int code, String message) {
                        super.handleFailure(code, message);
                        finishRefresh();
                    }
                });
    }

    private void handleComments(OrderItemDto<UserCommentsDto> resultDto) {
        // pageCount is replaced on every response, so the load-more limit follows the server's
        // latest count.
        pageCount = resultDto.getPageCount();

        if (pageIndex == 1) {
            commentList.clear();
        }
        List<UserCommentsDto> list = resultDto.getResultList();
        // A null or empty page adds nothing, but the wrapper is still notified, so a list cleared
        // on page 1 shows the empty view.
        if(ValidateUtils.isNotEmptyCollection(list)) {
            commentList.addAll(list);
        }
        emptyWrapper.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetData(EventCommonBean event) {
        // Tag 13 reloads page 1. refreshState stays 0 here, so finishRefresh stops no animation
        // for this reload.
        if (event.tag == 13 && (type==1 || type==2)) {
            pageIndex = 1;
            loadComments();
        }
    }
    /**
     * 0 means idle, 1 a pull-to-refresh is pending, and 2 a load-more is pending.
     */
    private int refreshState = 0;
    private int pendingAction = -1;
    private void finishRefresh(){
        // Ends only the animation that matches the pending gesture, then returns to idle.
        if (refreshState == 2) {
            refreshLayout.finishLoadMore();
        } else if (refreshState == 1) {
            refreshLayout.finishRefresh();
        }
        refreshState = 0;
    }
}
