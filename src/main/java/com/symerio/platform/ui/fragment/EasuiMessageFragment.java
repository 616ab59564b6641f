/*
 * Lists customer-service conversations page by page, and opens a tapped conversation's url in
 * CustomerServiceWebActivity. Loading starts in onResume instead of initData. Pull-down, load-more
 * and onResume all call onLoadMore, which reads currentPage and fills the shared messages list.
 * Load-more is switched off when currentPage has reached pageCount, and pull-down and onResume
 * switch it back on. The header and footer are closed on a fixed delay or at once rather than when
 * a request answers, and a failed request changes nothing.
 */
package com.symerio.platform.ui.fragment;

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
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.DialogueDto;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.activity.CustomerServiceWebActivity;
import com.symerio.platform.ui.base.BaseFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服消息列表
 */

public class EasuiMessageFragment extends BaseFragment {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private EmptyWrapper emptyWrapper;
    private CommonAdapter<DialogueDto> adapter;

    /**
     * One-based page number sent by onLoadMore. onResume and pull-down reset it to 1, and
     * load-more increments it.
     */
    private int currentPage = 1;
    /**
     * Total pages from the last successful response. Until the first reply it is 0, so a load-more
     * gesture goes straight to the branch that disables load-more.
     */
    private int pageCount;
    private List<DialogueDto> messages = new ArrayList<>();

    LinearLayoutManager layoutManager;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_message_customer;
    }

    @Override
    public void initView() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Closes the header on a 2000 ms delay, whether or not the request has answered by
                // then.
                refreshlayout.finishRefresh(2000);
                currentPage = 1;
                // Turns load-more back on, because reaching the last page turns it off below.
                refreshlayout.setEnableLoadMore(true);
                onLoadMore();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // With pageCount 2, a pull from page 1 loads page 2. The next pull finds 2 < 2
                // false, closes the footer at once and disables load-more until the next refresh
                // or resume.
                if (currentPage < pageCount) {
                    refreshlayout.finishLoadMore(2000);
                    currentPage++;
                    EasuiMessageFragment.this.onLoadMore();
                }
                else {
                    refreshlayout.finishLoadMore();
                    refreshlayout.setEnableLoadMore(false);
                }
            }
        });
    }

    @Override
    public void initData() {
        adapter = new CommonAdapter<DialogueDto>(getActivity(), R.layout.customer_service_news_item, messages) {
            @Override
            protected void convert(ViewHolder holder, DialogueDto dialogue, final int position) {
                // A null item leaves the row's views as they are.
                if (dialogue == null) {
                    return;
                }
                ImageView img_icon = (ImageView) holder.getView(R.id.img_icon);
                TextView tv_type = (TextView) holder.getView(R.id.tv_type);
                TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                TextView tv_number = (TextView) holder.getView(R.id.tv_number);
                TextView tv_content = (TextView) holder.getView(R.id.tv_content);
                // A shopId of 0 is shown as the platform, with a fixed icon, the 平台 tag and the
                // name 平台客服. Any other shopId loads the shop picture, shows the 商家 tag and names
                // the row "shopName_name".
                if (dialogue.getShopId() == 0) {
                    img_icon.setImageResource(R.drawable.t014ab0422a58c84529);
                    tv_type.setText("平台");
                    tv_type.setBackgroundResource(R.drawable.btn_bg_platform);
                    tv_name.setText("平台客服");
                }
                else {
                    ImageLoader2.getInstance().loadUrl(getActivity(), dialogue.getShopPic(), img_icon);
                    tv_type.setText("商家");
                    tv_type.setBackgroundResource(R.drawable.btn_bg_business);
                    tv_name.setText(dialogue.getShopName() + "_" + dialogue.getName());
                }

                // The unread count and preview appear only when offLineCount is above 0. Otherwise
                // both are hidden, so recycled rows don't show values left over from another
                // conversation.
                if (dialogue.getOffLineCount() > 0) {
                    tv_number.setVisibility(View.VISIBLE);
                    tv_content.setVisibility(View.VISIBLE);
                    tv_number.setText(dialogue.getOffLineCount() + "");
                    tv_content.setText(dialogue.getOffLineContent());
                }
                else {
                    tv_number.setVisibility(View.GONE);
                    tv_content.setVisibility(View.GONE);
                }

                holder.getView(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), CustomerServiceWebActivity.class);
                        // The url is read from messages at the bound position at the moment of the
                        // tap.
                        intent.putExtra("url", messages.get(position).getUrl());
                        startActivity(intent);
                    }
                });
            }
        };

        emptyWrapper = new EmptyWrapper<>(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
    }

    /**
     * The list loads on every resume, not in initData, so returning from a chat screen fetches
     * the counts again.
     */
    @Override
    public void onResume() {
        super.onResume();
        currentPage = 1;
        // Re-enabled because an earlier pull at the last page may have switched load-more off.
        refreshLayout.setEnableLoadMore(true);
        onLoadMore();
    }

    /**
     * Asks for page currentPage. Page 1 replaces the list, and later pages are appended to it.
     */
    private void onLoadMore() {
        RetrofitManager.getInstance(getActivity())
                .getAuthApi()
                .getDialogueList(currentPage)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void handleResult(ResultDto dto) {
                        // A status other than 1, like onError, leaves messages and pageCount
                        // unchanged and shows nothing.
                        if (dto.getStatus() == 1) {
                            PageSupportDto page = dto.getResult(PageSupportDto.class);
                            pageCount = page.getPageCount();
                            if (currentPage == 1) {
                                messages.clear();
                            }
                            List<DialogueDto> dialogueDtoList = page.getResultList(DialogueDto.class);
                            if (ValidateUtils.isNotEmptyCollection(dialogueDtoList)) {
                                messages.addAll(dialogueDtoList);
                            }

                            // Notifying the wrapper lets empty_view show when there are no
                            // conversations.
                            emptyWrapper.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v, int id) {

    }
}
