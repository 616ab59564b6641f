/*
 * Shows a paged, pull-to-refresh list of broadcast messages fetched through the authenticated API.
 * initView builds the refresh layout and the vertical RecyclerView, initListener wires refresh and
 * load-more, and initData creates the adapter and sends the first request; all three share the
 * fields declared below. Each request asks for pageIndex, and its result either replaces the list
 * (page 1) or appends to it, then redraws through the empty-view wrapper. Tapping a row opens the
 * detail screen with that row's MsgDto attached.
 */
package com.symerio.platform.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.MsgDto;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.base.BaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BroadCastListActivity extends BaseActivity {
    /**
     * pageIndex is the 1-based page to request next; pageCount is copied from each successful
     * response and caps load-more.
     */
    private int pageIndex = 1, pageCount;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private EmptyWrapper emptyWrapper;
    private CommonAdapter<MsgDto> adapter;
    private Context context;
    /**
     * The adapter is built over this same list object, so it is changed in place and the wrapper
     * is then notified, never reassigned.
     */
    private List<MsgDto> messages = new ArrayList<>();

    @Override
    public int getLayoutRes() {
        return R.layout.activity_common_list;
    }

    @Override
    public void initView() {
        context = this;
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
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
            public void onRefresh(RefreshLayout refreshlayout) {
                // The header animation is closed after a fixed 2000 ms delay, whether or not the
                // request has returned by then.
                refreshlayout.finishRefresh(2000);
                // Going back to page 1 makes handleResult clear the old rows, and load-more is
                // re-enabled because reaching the last page may have turned it off.
                pageIndex = 1;
                refreshlayout.setEnableLoadMore(true);
                loadMessages();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example: with pageCount 3, load-more at pageIndex 1 and 2 requests pages 2 and
                // 3; at pageIndex 3 the else branch stops the spinner and disables load-more until
                // the next refresh. pageCount is 0 until a first successful response, so an
                // earlier load-more disables itself.
                if (pageIndex < pageCount) {
                    refreshlayout.finishLoadMore(2000);
                    pageIndex += 1;
                    loadMessages();
                } else {
                    refreshlayout.finishLoadMore();
                    refreshlayout.setEnableLoadMore(false);
                }
            }
        });
    }

    @Override
    public void initData() {
        setTitleText("系统广播消息");
        adapter = new CommonAdapter<MsgDto>(this, R.layout.message_item, messages) {
            @Override
            protected void convert(ViewHolder holder, MsgDto item, int position) {
                holder.setText(R.id.tv_title, item.getTitle());
                // Content is shown with HTML stripped, and the time is formatted through
                // DateUtils.
                holder.setText(R.id.tv_content, ValidateUtils.stripHtml(item.getText()));
                holder.setText(R.id.tv_time, DateUtils.formatDate(item.getRecDate()));
                // Status 1 gets the mail_on icon and gray text, while an empty or other status
                // gets mail_off and black text. Both branches set every view because rows are
                // recycled and would otherwise keep the previous row's look.
                if (ValidateUtils.isNotEmpty(item.getStatus()) && item.getStatus() == 1) {
                    ((ImageView)holder.getView(R.id.iv_status)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.mail_on));
                    ((TextView) holder.getView(R.id.tv_title)).setTextColor(Color.GRAY);
                    ((TextView) holder.getView(R.id.tv_content)).setTextColor(Color.GRAY);
                    ((TextView) holder.getView(R.id.tv_time)).setTextColor(Color.GRAY);
                } else {
                    ((ImageView)holder.getView(R.id.iv_status)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.mail_off));
                    ((TextView) holder.getView(R.id.tv_title)).setTextColor(Color.BLACK);
                    ((TextView) holder.getView(R.id.tv_content)).setTextColor(Color.BLACK);
                    ((TextView) holder.getView(R.id.tv_time)).setTextColor(Color.BLACK);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, BroadCastMessageDetailActivity.class);
                        // The key "MsgDto" must match the key BroadCastMessageDetailActivity reads
                        // in initData.
                        intent.putExtra("MsgDto", item);
                        startActivityWithLogin(intent, true);
                    }
                });
            }
        };
        // EmptyWrapper shows empty_view while the list has no items, which is why change
        // notifications go to the wrapper rather than the inner adapter.
        emptyWrapper = new EmptyWrapper(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        // recyclerView is set in initView, so this must run after initView.
        recyclerView.setAdapter(emptyWrapper);
        loadMessages();
    }

    @Override
    public void onClick(View view, int position) {

    }

    /**
     * Requests page pageIndex on an IO thread and handles the reply on the main thread, where the
     * list and views may be touched.
     */
    private void loadMessages() {
        RetrofitManager.getInstance(this).getAuthApi().querySystemMessages(pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onFinished() {

                    }

                    // Errors are ignored, so the list and pageCount keep their previous values.
                    @Override
                    public void onError(Throwable e) {

                    }

                    public void handleResult(ResultDto dto) {
                        // Only status 1 changes anything; any other status leaves the list and
                        // pageCount untouched.
                        if (dto.getStatus() == 1) {
                            PageSupportDto result = dto.getResult(PageSupportDto.class);
                            pageCount = result.getPageCount();
                            // Page 1 replaces the list and later pages append. An empty or missing
                            // result list adds nothing but still refreshes the view.
                            if (pageIndex == 1)
                                messages.clear();
                            List<MsgDto> tempMessages = result.getResultList(MsgDto.class);
                            if (ValidateUtils.isNotEmpty(tempMessages))
                                messages.addAll(tempMessages);
                            emptyWrapper.notifyDataSetChanged();
                        }
                    }
                });
    }
}
