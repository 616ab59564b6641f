/*
 * Lists store notices in a pull-to-refresh RecyclerView. The CommonAdapter draws each notice's
 * time and title from noticeList and is wrapped in an EmptyWrapper that shows an empty view when
 * there are no items. loadNotices runs once from initData and again on every pull-down. On success
 * it replaces noticeList's contents, then notifies the wrapper and ends any running refresh
 * animation. Tapping a row opens NoticeDetailActivity with the notice id.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.NoticeDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.activity.NoticeDetailActivity;
import com.symerio.platform.ui.base.BaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城公告
 */
public class NoticeListActivity extends BaseActivity {
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private EmptyWrapper emptyWrapper;
    private CommonAdapter<NoticeDto> adapter;
    /**
     * Only ever cleared and refilled in place, never reassigned; it is the list handed to the
     * adapter.
     */
    private List<NoticeDto> noticeList = new ArrayList<>();

    @Override
    public void initView() {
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
            public void onRefresh(RefreshLayout refreshLayout) {
                loadNotices();
            }
        });

    }

    @Override
    public void initData() {
        setTitleText("商城公告");
        adapter = new CommonAdapter<NoticeDto>(this, R.layout.item_notice, noticeList) {
            @Override
            protected void convert(ViewHolder holder, NoticeDto notice, int position) {
                holder.setText(R.id.mTvTime, DateUtils.formatDateTime(notice.getRecDate()));
                holder.setText(R.id.mTvMsg, notice.getTitle());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NoticeListActivity.this, NoticeDetailActivity.class);
                        // The id string has ".0" removed before it is passed on, e.g. "12.0"
                        // becomes "12".
                        intent.putExtra("notice_Id", notice.getId().replace(".0", ""));
                        startActivityWithLogin(intent, false);
                    }
                });
            }
        };
        // The wrapper, not the bare adapter, is set on the RecyclerView and notified, so it can
        // switch to the empty view when noticeList has no items.
        emptyWrapper = new EmptyWrapper(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
        loadNotices();
    }

    @Override
    public void onClick(View v, int id) {
        if (id == R.id.btn_back) {
            finishWithAnim();
        }
    }

    private void loadNotices() {
        RetrofitManager.getInstance(this).getAuthApi().getNoticeList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object result) {
                        // The untyped result is cast to ResultDto before it is handled.
                        handleNotices((ResultDto) result);
                    }

                    @Override
                    public void onFinished() {
                        // Runs after a response whether or not it replaced the list, so the view
                        // always redraws from noticeList's current contents.
                        emptyWrapper.notifyDataSetChanged();
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the list is left as it was; only the refresh animation is
                        // stopped.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }
                    }

                    public void handleNotices(ResultDto resultDto) {
                        Logger.d("商城公告数据：" + JsonUtils.toJson(resultDto));
                        // Items are replaced only when status is 1 and the list is non-empty. A
                        // failed or empty response keeps the previously shown notices.
                        if (resultDto.getStatus() == 1) {
                            List<NoticeDto> noticeDtos = resultDto.getResultList(NoticeDto.class);
                            if (ValidateUtils.isNotEmptyCollection(noticeDtos)) {
                                noticeList.clear();
                                noticeList.addAll(noticeDtos);
                                refreshLayout.finishRefresh();
                            }
                        }
                    }
                });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_notice;
    }

}
