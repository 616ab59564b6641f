/*
 * Shows the user's product consultations as a paged, selectable list and lets them delete the
 * chosen entries. loadAdviseList fetches the page at pageIndex into dataList, and the
 * CommonAdapter renders that list through an EmptyWrapper. Pull-to-refresh restarts at page 1, and
 * load-more moves forward while pages remain. refreshType records which gesture started a request,
 * so finishLoading can close the matching indicator. Row checkboxes and the select-all box keep
 * each item's isChoice in step with the select-all state. Deletion collects the chosen ids, asks
 * for confirmation in a TipDialog and, on success, reloads page 1.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.TipDialog;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.AdviseMineDto;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.activity.AdviseDetailActivity;
import com.symerio.platform.ui.base.BaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AdviseListActivity extends BaseActivity {

    private RefreshLayout refreshLayout;
    LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private EmptyWrapper emptyWrapper;
    private CommonAdapter<AdviseMineDto> adapter;
    /**
     * The 1-based page to request next. Refresh, load-more, the error rollback and the reload
     * after deletion all share it.
     */
    private int pageIndex = 1;
    /**
     * Total page count from the last applied response. It stays 0 until then, so a load-more
     * before the first page arrives only closes the footer.
     */
    private int pageCount;
    /**
     * The adapter's backing list. Each change is followed by emptyWrapper.notifyDataSetChanged,
     * because the wrapper, not the adapter, is attached to the RecyclerView.
     */
    private List<AdviseMineDto> dataList = new ArrayList<>();
    /**
     * 0 means idle, 1 a pull-to-refresh and 2 a load-more. finishLoading reads it to close the
     * right indicator, then resets it to 0.
     */
    private int refreshType = 0;
    private CheckBox checkBoxAll;
    private LinearLayout llSelectAll;
    private TipDialog confirmDialog;
    /**
     * The confirm button reads the ids from this field when it is clicked instead of capturing
     * them, so it always acts on the selection passed to the latest showDeleteDialog call.
     */
    private String pendingDeleteIds;

    @Override
    public int getLayoutId() {
        return R.layout.activity_advise;
    }

    @Override
    public void initView() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        llSelectAll = (LinearLayout) findView(R.id.ll_select_all);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        checkBoxAll = (CheckBox) findView(R.id.checkbox_all);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Refresh restarts from page 1. handleResult clears dataList when pageIndex is 1,
                // so the reply replaces the list instead of being appended to it.
                pageIndex = 1;
                refreshType = 1;
                loadAdviseList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Loads another page only while pages remain. With pageCount 3 and pageIndex 1,
                // two pulls fetch pages 2 and 3, and a third pull only closes the footer.
                if (pageIndex < pageCount) {
                    pageIndex++;
                    // Marks a load-more, so a failed request steps pageIndex back and
                    // finishLoading closes the footer.
                    refreshType = 2;
                    loadAdviseList();
                } else {
                    refreshType = 0;
                    layout.finishLoadMore(); // 结束加载完成
                }
            }
        });
        // Select-all clicks go to the activity as listener. The checkbox_all case then copies the
        // box's state to every item.
        checkBoxAll.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setTitleText("商品咨询");
        adapter = new CommonAdapter<AdviseMineDto>(this, R.layout.item_advise_mine, dataList) {
            @Override
            protected void convert(ViewHolder holder, AdviseMineDto item, int position) {
                // Falls back to "未命名" when the product name is null or empty.
                holder.setText(R.id.mTvName, !TextUtils.isEmpty(item.getProdName()) ? item.getProdName() : "未命名");
                holder.setText(R.id.mTvMsg, "咨询内容：" + item.getContent());
                CheckBox checkBox = holder.getView(R.id.checkbox);
                // Rows are recycled, so each bind resets the box from the item; otherwise a row
                // could keep an earlier item's state.
                checkBox.setChecked(item.isChoice);
                holder.getView(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AdviseListActivity.this, AdviseDetailActivity.class);
                        // Strips ".0" from the ids, so a value such as "12.0" is passed as "12".
                        // prodId gets the same treatment on the next line.
                        intent.putExtra("advise_Id", item.getId().replace(".0", ""));
                        intent.putExtra("prodId", item.getProdId().replace(".0", ""));
                        intent.putExtra("pic", item.getPic());
                        startActivityWithLogin(intent, false);
                    }
                });
                holder.getView(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips only this row's choice, then brings select-all in line with the
                        // whole list.
                        item.isChoice = !item.isChoice;
                        // With several items, the loop unchecks select-all at the first unchosen
                        // item and stops. If no item is unchosen, every pass checks it, so it ends
                        // checked. With a single item, select-all simply copies that item's state.
                        if (dataList.size() != 1) {
                            for (AdviseMineDto dto : dataList) {
                                if (!dto.isChoice) {
                                    checkBoxAll.setChecked(false);
                                    break;
                                }
                                checkBoxAll.setChecked(true);
                            }
                        } else {
                            if (!item.isChoice) {
                                checkBoxAll.setChecked(false);
                            } else {
                                checkBoxAll.setChecked(true);
                            }
                        }
                        // Redraws the rows through the wrapper so the changed isChoice values are
                        // shown.
                        emptyWrapper.notifyDataSetChanged();
                    }
                });
            }
        };
        emptyWrapper = new EmptyWrapper<>(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
        loadAdviseList();
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.btn_back:
                finishWithAnim();
                break;
            case R.id.checkbox_all:
                // Copies the select-all box's new checked state to every item, selecting or
                // clearing all of them at once.
                for (AdviseMineDto dto : dataList) {
                    dto.isChoice = checkBoxAll.isChecked();
                }
                emptyWrapper.notifyDataSetChanged();
                break;
            case R.id.tv_del:
                // For chosen ids 12 and 15 this builds "12","15" with the quotes included.
                StringBuilder ids = new StringBuilder();
                for (AdviseMineDto dto : dataList) {
                    if (dto.isChoice) {
                        // Each chosen id has ".0" stripped, is wrapped in double quotes and
                        // follows the previous one after a comma. deleteAdvise adds the enclosing
                        // brackets.
                        ids.append(ids.length() == 0 ? "" : ",").append("\"").append(dto.getId().replace(".0", "")).append("\"");
                    }
                }
                // When nothing is chosen, ids stays empty, so the user is asked to select
                // something and no dialog opens.
                if (ids.toString().isEmpty() || ids.toString().trim().equals("")) {
                    showToast("请先选择要删除的选项");
                    return;
                }
                showDeleteDialog(ids.toString());
                break;
        }
    }

    private void showDeleteDialog(String ids) {
        pendingDeleteIds = ids;
        // The dialog is built once and reused until a click in it sets confirmDialog to null. The
        // next delete request then builds a fresh dialog.
        if (confirmDialog == null) {
            confirmDialog = new TipDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.dialog_btn_sure:
                            // Only the sure button deletes, and only when ids are present. Any
                            // other click in the dialog just drops the reference.
                            if (!pendingDeleteIds.isEmpty() && !pendingDeleteIds.trim().equals("")) {
                                deleteAdvise(pendingDeleteIds);
                            }
                            confirmDialog.dismiss();
                            break;
                    }
                    confirmDialog = null;
                }
            });
        }
        confirmDialog.showMessage();
        confirmDialog.setMessage("是否删除？");
        confirmDialog.show();
    }

    private void deleteAdvise(String ids) {
        // Sends the ids wrapped in brackets as a JSON array such as ["12","15"]. The request runs
        // on the io scheduler, and its callbacks run on the main thread.
        RetrofitManager.getInstance(this).getAuthApi().deleteAdvises(
                "[" + ids + "]")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onError(Throwable t) {
                        showToast("删除失败");
                    }

                    @Override
                    public void onFinished() {
                        emptyWrapper.notifyDataSetChanged();
                    }

                    public void handleResult(ResultDto result) {
                        // Status 1 is treated as success. The list then restarts from page 1,
                        // which clears dataList, and select-all is unchecked because nothing is
                        // chosen in the fresh data.
                        if (result.getStatus() == 1) {
                            // Closes any open refresh header after a 2000 ms delay, because
                            // refreshType is not set for this reload.
                            refreshLayout.finishRefresh(2000);
                            checkBoxAll.setChecked(false);
                            pageIndex = 1;
                            refreshLayout.setEnableLoadMore(true);
                            loadAdviseList();
                            showToast("删除成功");
                        } else {
                            showToast(result.getMsg());
                        }
                    }
                });
    }

    private void loadAdviseList() {
        // Requests the page at pageIndex. The reply is handled on the main thread, where it may
        // replace or extend dataList.
        RetrofitManager.getInstance(this).getAuthApi().getAdviseList(pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failed load-more steps pageIndex back, so the next pull asks for the
                        // same page again.
                        if (refreshType == 2) {
                            pageIndex--;
                        }
                        finishLoading();
                    }

                    @Override
                    public void onFinished() {
                        finishLoading();
                        emptyWrapper.notifyDataSetChanged();
                    }

                    public void handleResult(ResultDto result) {
                        // The serialised result goes to isChanged, which is inherited. The page is
                        // applied only when isChanged returns true.
                        String json = JsonUtils.toJson(result);
                        if (result.getStatus() == 1) {
                            if (isChanged(json)) {
                                PageSupportDto resultDto = result.getResult(PageSupportDto.class);
                                // Refreshes pageCount on every applied page, so the load-more
                                // limit follows the server's latest total.
                                pageCount = resultDto.getPageCount();
                                // Page 1 replaces the list; later pages are appended.
                                if (pageIndex == 1) {
                                    dataList.clear();
                                }
                                List<AdviseMineDto> list = resultDto.getResultList(AdviseMineDto.class);
                                // The select-all row is shown when the returned page has items and
                                // hidden when it has none.
                                if (ValidateUtils.isNotEmptyCollection(list)) {
                                    dataList.addAll(list);
                                    llSelectAll.setVisibility(View.VISIBLE);
                                } else {
                                    llSelectAll.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            showToast(result.getMsg());
                        }
                    }
                });
    }

    private void finishLoading() {
        // Closes the footer after a load-more and the header after a refresh. With refreshType 0
        // it closes neither, so a second call after the first has reset the type changes only
        // isTouchEnabled.
        if (refreshType == 2) {
            refreshLayout.finishLoadMore();
        } else if (refreshType == 1) {
            refreshLayout.finishRefresh();
        }
        refreshType = 0;
        // Sets the inherited isTouchEnabled flag back to true once loading ends.
        isTouchEnabled = true;
    }
}
