/*
 * Shows a paged list of the user's product browsing history with pull-to-refresh and load-more.
 * Page 1, loaded on open or on refresh, replaces the list, and each further page is appended until
 * totalPages is reached. currentPage is advanced by the listeners before each request and stepped
 * back when a later page fails. Tapping a row opens ProductActivity for that product. The clear
 * button asks for confirmation in a TipDialog, then deletes all records on the server and empties
 * the list.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.TipDialog;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.FootMarkDto;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.activity.ProductActivity;
import com.symerio.platform.ui.base.BaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:浏览足迹
 */
public class FootPrintsActivity extends BaseActivity {
    private Context context;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmptyWrapper emptyWrapper;
    LinearLayoutManager layoutManager;
    private CommonAdapter<FootMarkDto> adapter;
    /**
     * A 1-based page index. It is raised before a load-more request and lowered again if that
     * request fails.
     */
    private int currentPage = 1;
    /**
     * Taken from the last successful response and 0 before any response. With 0, a load-more gives
     * 1 < 0, which is false, so load-more is disabled.
     */
    private int totalPages;
    private Button clearButton;
    private List<FootMarkDto> footMarkList = new ArrayList<>();
    private TipDialog confirmDialog = null;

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

        clearButton = (Button) findView(R.id.btn_send);
        clearButton.setText("清除");
        clearButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Ends the refresh animation after 2000 ms whether or not the request has
                // returned.
                refreshLayout.finishRefresh(2000);
                currentPage = 1;
                // Load-more may have been disabled after the last page was reached, so a refresh
                // turns it back on.
                refreshLayout.setEnableLoadMore(true);
                loadFootMarks();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // For example, with totalPages=3 and currentPage=2 the listener requests page 3.
                // At currentPage=3 it sends no request and disables load-more.
                if (currentPage < totalPages) {
                    refreshLayout.finishLoadMore(2000);
                    currentPage += 1;
                    loadFootMarks();
                } else {
                    refreshLayout.finishLoadMore();//完成非真正意义的加载动作。显示“没有更多数据了”
                    refreshLayout.setEnableLoadMore(false);//禁止加载更多功能
                }
            }
        });
    }

    @Override
    public void initData() {
        setTitleText("我的足迹");
        adapter = new CommonAdapter<FootMarkDto>(this, R.layout.item_foot_prints, footMarkList) {


            @Override
            protected void convert(ViewHolder holder, FootMarkDto dto, final int position) {
                holder.setText(R.id.tv_name, dto.getProductName());
                // Each row formats the record's date with a new SimpleDateFormat using the pattern
                // yyyy-MM-dd HH:mm:ss in the device's time zone.
                holder.setText(R.id.tv_date, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dto.getDate()));
                holder.setOnClickListener(R.id.ll_prod, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ProductActivity.class);
                        // The product id goes as a string extra "id" and is read from footMarkList
                        // at the position bound to this row.
                        intent.putExtra("id", footMarkList.get(position).getProductId() + "");
                        startActivity(intent);
                    }
                });
            }

        };
        emptyWrapper = new EmptyWrapper<>(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);

        loadFootMarks();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_scan_history;
    }

    private void loadFootMarks() {
        RetrofitManager.getInstance(this).getAuthApi()
                .getFootMarks(currentPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // For example, a failed load of page 3 sets currentPage back to 2, so the
                        // next load-more asks for page 3 again. Page 1 is never lowered.
                        if (currentPage > 1) {
                            currentPage -= 1;
                        }
                        showToast("加载失败");
                    }

                    @Override
                    public void onFinished() {
                    }

                    public void handleResult(ResultDto resultDto) {
                        // A status other than 1 leaves the list and the page count unchanged and
                        // shows no message.
                        if (resultDto.getStatus() == 1) {
                            PageSupportDto pageDto = resultDto.getResult(PageSupportDto.class);
                            totalPages = pageDto.getPageCount();
                            // Only page 1 clears the list first; every later page appends to what
                            // is already shown.
                            if (currentPage == 1) {
                                footMarkList.clear();
                            }
                            List list = pageDto.getResultList(FootMarkDto.class);
                            if (ValidateUtils.isNotEmptyCollection(list)) {
                                footMarkList.addAll(list);
                            }

                            emptyWrapper.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void clearFootMarks() {
        RetrofitManager.getInstance(this).getAuthApi()
                .clearFootMarks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("清除失败");
                    }

                    @Override
                    public void onFinished() {
                    }

                    public void handleResult(ResultDto resultDto) {
                        if (resultDto.getStatus() == 1) {
                            // The list is emptied locally without another fetch, and only after
                            // the server reports success.
                            footMarkList.clear();
                            showToast("删除成功");
                            emptyWrapper.notifyDataSetChanged();
                        } else {
                            showToast(resultDto.getMsg());
                        }
                    }
                });
    }

    @Override
    public void onClick(View view, int btnId) {
        switch (btnId) {
            case R.id.btn_send:
                // The dialog is built on demand and cleared after any click in it, so each press
                // of the clear button creates a new one.
                if (confirmDialog == null) {
                    confirmDialog = new TipDialog(this, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Only the confirm button starts the clear request; every button
                            // closes the dialog.
                            if (v.getId() == R.id.dialog_btn_sure) {
                                clearFootMarks();
                            }
                            confirmDialog.dismiss();
                            confirmDialog = null;
                        }
                    });
                }
                confirmDialog.setMessage("是否清除所有记录？");
                confirmDialog.showMessage();
                confirmDialog.show();
                break;
        }
    }
}
