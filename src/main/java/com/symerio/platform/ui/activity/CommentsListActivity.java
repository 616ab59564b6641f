/*
 * Lists the user's product reviews as a paged RecyclerView inside a pull-to-refresh layout.
 * loadComments fetches one page per call for the current pageIndex; handleCommentsResult replaces
 * the list on page 1 and appends on later pages, while onPageFailed steps pageIndex back after a
 * failed later page. Refresh, load-more and onResume all drive pageIndex and then call
 * loadComments. Each row's action label is derived from the item's id, isAddComm and status, and a
 * tap routes either to CommentDetailActivity or to EditCommentActivity.
 */
package com.symerio.platform.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.UserCommentsDto;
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

public class CommentsListActivity extends BaseActivity {

    private RefreshLayout refreshLayout;
    /**
     * 1-based page number of the most recently requested page; reset to 1 by refresh and by every
     * resume.
     */
    private int pageIndex = 1;
    /**
     * Total pages reported by the last successful response; load-more compares against it to
     * decide whether to stop.
     */
    private int pageCount;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private CommonAdapter<UserCommentsDto> adapter;
    private List<UserCommentsDto> comments = new ArrayList<>();
    private Context context;
    /**
     * Optional order id from the intent; while it is non-empty every row shows the intent's
     * subNumber, and loadComments makes no request.
     */
    private String subId="";
    private String subNumber="";

    @Override
    public int getLayoutRes() {
        return R.layout.activity_common_list;
    }

    @Override
    public void initView() {
        // Kept for the adapter's image loading and for starting the editor from listener code.
        this.context = this;

        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh animation is closed after a fixed 2000 ms delay regardless of when
                // the request finishes.
                refreshLayout.finishRefresh(2000);
                pageIndex = 1;
                refreshLayout.setEnableLoadMore(true);
                loadComments();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With pageCount 3, pulls at pageIndex 1 and 2 request pages 2 and 3; a pull at 3
                // ends loading and disables load-more until a refresh or resume enables it again.
                if (pageIndex < pageCount) {
                    refreshLayout.finishLoadMore(2000);
                    pageIndex++;
                    loadComments();
                } else {
                    refreshLayout.finishLoadMore();
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        });
    }

    @Override
    public void initData() {
        setTitleText("我的评论");
        subId=getIntent().getStringExtra("subId");
        subNumber=getIntent().getStringExtra("subNumber");
        // Rows are bound straight from the comments list, which handleCommentsResult mutates in
        // place before notifying the wrapper.
        adapter = new CommonAdapter<UserCommentsDto>(this,
                R.layout.comments_list_item, comments) {
            @Override
            protected void convert(ViewHolder holder, UserCommentsDto item, int position) {
                ImageLoader2.getInstance().loadUrl(context, item.getPic(), (ImageView) holder.getView(R.id.ivProdImage));
                holder.setText(R.id.tvProdName,item.getProdName());
                if(ValidateUtils.isNotEmpty(item.getBuyTime()))
                    holder.setText(R.id.tvCommentsTime,DateUtils.formatDateTimeSeconds(item.getBuyTime()));
                // The label comes from the id, isAddComm and status. Statuses other than 0 or 1
                // clear the text here.
                if(item.getId()!=null){
                    if(item.getIsAddComm()){
                        holder.setText(R.id.tv_comments, "已追加");
                    }else if(item.getStatus() ==1){
                        holder.setText(R.id.tv_comments, "追加评论");
                    }else if(item.getStatus() ==0){
                        holder.setText(R.id.tv_comments, "已评价");
                    }else{
                        holder.setText(R.id.tv_comments, "");
                    }
                }else{
                    holder.setText(R.id.tv_comments, "提交评价");
                }
                // A subId from the intent means all rows belong to one order, so the intent's
                // order number is shown instead of each item's own.
                if(ValidateUtils.isNotEmpty(subId)) {
                    holder.setText(R.id.tvSubNumber, "订单号:" + subNumber);
                }else{
                    holder.setText(R.id.tvSubNumber, "订单号:" + item.getSubNumber());
                }
                holder.getView(R.id.tv_comments).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_comments).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The decision uses the label currently displayed, so an empty label from
                        // an unrecognised status goes to openEditComment, which then starts
                        // nothing because the id is set and the status is not 1.
                        String tv_comments = ((TextView) holder.getView(R.id.tv_comments)).getText().toString().trim();
                        if (tv_comments.equals("已评价") || tv_comments.equals("已追加")) {
                           openCommentDetail(item);
                        }else{
                            openEditComment(item);
                        }

                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //打开评论详情
                        if (item.getId() != null) {
                            openCommentDetail(item);
                        } else {
                            openEditComment(item);
                        }
                    }
                });
            }
        };
        // The wrapper shows R.layout.empty_view when the list is empty, so notifications must go
        // through the wrapper, not the inner adapter.
        adapterWrapper = new EmptyWrapper(adapter);
        adapterWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(adapterWrapper);
    }
    private void openCommentDetail(UserCommentsDto item) {
        // The id is turned into text by string concatenation, and every "0." substring is removed
        // from that text before it is sent as the "id" extra; the whole item also goes as "title"
        // for the detail header.
        String ids=""+item.getId();
        Intent intent = new Intent(this, CommentDetailActivity.class);
        intent.putExtra("id", ids.replace("0.", ""));
        intent.putExtra("title", item);
        startActivityWithLogin(intent, false);

    }
    /**
     * 编辑评论
     *
     * @param item
     */
    private void openEditComment(UserCommentsDto item) {

        // A null id opens the editor for a first review (addComment 0); an existing id with status
        // 1 opens it for a follow-up (addComment 1); any other item starts nothing.
        if (item.getId()==null) {
            Intent intent = new Intent(context, EditCommentActivity.class);
            intent.putExtra("bean", item);
            intent.putExtra("addComment", 0);
            context.startActivity(intent);
        }else if (item.getId()!=null&&item.getStatus() ==1) {
            Intent intent = new Intent(context, EditCommentActivity.class);
            intent.putExtra("bean", item);
            intent.putExtra("addComment", 1);
            context.startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This reloads from the first page on every resume, so labels change after returning
        // from the editor.
        pageIndex = 1;
        refreshLayout.setEnableLoadMore(true);
        loadComments();
    }

    private EmptyWrapper adapterWrapper;

    /**
     * Requests the page in pageIndex on the IO scheduler and handles the result on the main
     * thread; it does nothing when subId is non-empty.
     */
    private void loadComments() {
        if(ValidateUtils.isEmpty(subId)) {
            RetrofitManager.getInstance(this).getAuthApi().getUserComments(pageIndex).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CallbackObserver() {
                        @Override
                        public void onNext(Object paramObject) {
                            handleResult((ResultDto) paramObject);
                        }

                        @Override
                        public void onFinished() {
                        }

                        @Override
                        public void onError(Throwable paramThrowable) {
                            onPageFailed();
                        }

                        public void handleResult(ResultDto paramResultDto) {
                            // A non-1 status is handled like a transport error, so page rollback
                            // happens in both cases.
                            if (paramResultDto.getStatus() == 1) {
                                handleCommentsResult(paramResultDto);
                            } else {
                                onPageFailed();
                            }
                        }
                    });
        }
    }

    /**
     * Undoes the increment made by load-more so the next pull retries the same page, e.g. a failed
     * page 3 leaves pageIndex at 2; a failed first page changes nothing.
     */
    private void onPageFailed() {
        if (pageIndex > 1) {
            pageIndex--;
            refreshLayout.finishLoadMore(false);
        }
    }

    private void handleCommentsResult(ResultDto paramResultDto) {
        PageSupportDto page = paramResultDto.getResult(PageSupportDto.class);
        // pageCount is overwritten on every successful page, so the load-more limit follows the
        // server's latest total.
        pageCount=page.getPageCount();
        if(pageIndex==1)
            comments.clear();
        List<UserCommentsDto> list=page.getResultList(UserCommentsDto.class);
        if(ValidateUtils.isNotEmpty(list)) {
            comments.addAll(list);
        }
        // Notifying even for an empty page lets the wrapper switch to its empty view after a first
        // page with no results.
        adapterWrapper.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v, int resId) {

    }
}
