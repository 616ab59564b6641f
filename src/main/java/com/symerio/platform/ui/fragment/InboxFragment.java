/*
 * Shows the user's messages as a paged, pull-to-refresh list with a checkbox on each row, a
 * select-all bar and batch delete. onLoadMore fetches page pageIndex into msgList, which backs the
 * CommonAdapter wrapped by emptyWrapper. Refresh and onResume reset pageIndex to 1 so the list is
 * replaced, while load-more increments it so pages are appended until pageCount is reached. Each
 * MsgDto's selected flag holds the selection: row checkboxes, the select-all box and the delete
 * button all read or write it, and updateCheckState turns it into the box state and count label. A
 * successful delete removes the ids from msgList locally instead of reloading.
 */
package com.symerio.platform.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.ConfirmDialog;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.MsgDto;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.activity.BroadCastListActivity;
import com.symerio.platform.ui.activity.MessageDetailActivity;
import com.symerio.platform.ui.base.BaseFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class InboxFragment extends BaseFragment {
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private CommonAdapter<MsgDto> adapter;
    /**
     * Wraps adapter so the empty_view layout stands in when msgList has no items; this wrapper is
     * what recyclerView holds, so list changes are announced through it.
     */
    private EmptyWrapper emptyWrapper;
    private LinearLayout btnDel;
    /**
     * Shows how many messages are selected, hidden with INVISIBLE (keeping its space) when none
     * are; clicking it is handled like clicking the select-all box.
     */
    private TextView tvCheckNum;
    /**
     * 全选
     */
    private CheckBox checkboxAll;
    /**
     * Bar holding the select-all controls; shown when a loaded page has items and hidden when a
     * page comes back empty or a delete empties the list.
     */
    private LinearLayout llSelectAll;
    /**
     * 总页数
     */
    private int pageCount;
    /**
     * 当前页号
     */
    private int pageIndex = 1;
    private RefreshLayout refreshLayout;
    /**
     * Dialog currently shown, or null; rebuilt by every showDeleteDialog call and cleared by any
     * click on it.
     */
    private ConfirmDialog deleteDialog;
    /**
     * Backing list shared by adapter and every selection and delete routine; it is cleared and
     * refilled or edited in place, never reassigned, because the adapter keeps this same instance.
     */
    private List<MsgDto> msgList = new ArrayList<>();

    /**
     * Looks up the views and sets up the list and refresh header and footer; the three clickable
     * views are handled by id in onClick(View, int).
     */
    @Override
    public void initView() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        llSelectAll = (LinearLayout) findView(R.id.ll_select_all);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);

        checkboxAll = (CheckBox) findView(R.id.checkbox_all);
        btnDel = (LinearLayout) findView(R.id.btn_del);
        tvCheckNum = (TextView) findView(R.id.tv_check_num);

        checkboxAll.setOnClickListener(this);
        tvCheckNum.setOnClickListener(this);
        btnDel.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        // Pull-down closes the header after 2000 ms whatever the request does, restarts at page 1
        // and re-enables load-more, which the last-page branch below may have turned off.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshlayout.finishRefresh(2000);
                pageIndex = 1;
                refreshlayout.setEnableLoadMore(true);
                onLoadMore();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Loads the next page only while more remain: with pageCount 3, pageIndex 2 goes
                // to 3 and fetches; at pageIndex 3 the footer closes at once and load-more stays
                // off until the next refresh or resume.
                if (pageIndex < pageCount) {
                    refreshlayout.finishLoadMore(2000);
                    // pageIndex is advanced before the request is sent; onError in onLoadMore
                    // rolls it back if the fetch fails.
                    pageIndex++;
                    InboxFragment.this.onLoadMore();
                } else {
                    refreshlayout.finishLoadMore();
                    refreshlayout.setEnableLoadMore(false);
                }

            }
        });
    }

    @Override
    public void initData() {
        // Binds each MsgDto to a message_item row. Rows are recycled, so each branch sets icon,
        // colours, visibility and backgrounds explicitly rather than relying on layout defaults.
        adapter = new CommonAdapter<MsgDto>(getActivity(), R.layout.message_item, msgList) {
            @Override
            protected void convert(ViewHolder holder, final MsgDto msg, int position) {
                String timeStr = DateUtils.formatDate(msg.getRecDate());

                holder.setText(R.id.tv_title, msg.getTitle());
                holder.setText(R.id.tv_content, msg.getText());
                holder.setText(R.id.tv_time, timeStr);

                // Personal message: status 1 gets the mail_on icon and gray text, every other
                // status gets mail_off and black text.
                if (!msg.getIsBroadCast()) {
                    if (msg.getStatus() == 1) {
                        ((ImageView) holder.getView(R.id.iv_status)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.mail_on));
                        ((TextView) holder.getView(R.id.tv_title)).setTextColor(Color.GRAY);
                        ((TextView) holder.getView(R.id.tv_content)).setTextColor(Color.GRAY);
                        ((TextView) holder.getView(R.id.tv_time)).setTextColor(Color.GRAY);

                    } else {//其他
                        ((ImageView) holder.getView(R.id.iv_status)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.mail_off));
                        ((TextView) holder.getView(R.id.tv_title)).setTextColor(Color.BLACK);
                        ((TextView) holder.getView(R.id.tv_content)).setTextColor(Color.BLACK);
                        ((TextView) holder.getView(R.id.tv_time)).setTextColor(Color.BLACK);
                    }
                    holder.getView(R.id.iv_img).setVisibility(View.GONE);
                    holder.getView(R.id.iv_status).setVisibility(View.VISIBLE);
                    // Clears the badge background that a recycled broadcast row may have left on
                    // tv_time.
                    holder.getView(R.id.tv_time).setBackgroundDrawable(null);

                } else {
                    // Broadcast row: a fixed title, the broadcast image in place of the status
                    // icon, and tv_time used as a count badge with white text instead of a date.
                    holder.getView(R.id.iv_img).setVisibility(View.VISIBLE);
                    holder.getView(R.id.iv_status).setVisibility(View.GONE);
                    ((ImageView) holder.getView(R.id.iv_img)).setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.broadcast));
                    holder.setText(R.id.tv_title, "系统广播");
                    holder.setText(R.id.tv_content, msg.getText());

                    // A count of zero or less hides the badge; positive counts show it with the
                    // badge background, with counts above 99 taking their own branch.
                    if (msg.getCount() <= 0) {
                        holder.getView(R.id.tv_time).setVisibility(View.GONE);
                    } else if (msg.getCount() > 99) {
                        holder.setText(R.id.tv_time, "99+");
                        holder.getView(R.id.tv_time).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_time).setBackgroundDrawable(getActivity().getResources()
                                .getDrawable(R.drawable.shopping_cart_icon));
                    } else {
                        holder.setText(R.id.tv_time, "" + msg.getCount());
                        holder.getView(R.id.tv_time).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_time).setBackgroundDrawable(getActivity().getResources()
                                .getDrawable(R.drawable.shopping_cart_icon));
                    }
                    holder.setText(R.id.tv_time, "" + msg.getCount());
                    ((TextView) holder.getView(R.id.tv_time)).setTextColor(Color.WHITE);
                }


                // The box is set from the model before its listener is attached, and a click
                // listener rather than a checked-change listener is used, so binding never writes
                // back into msg.
                CheckBox checkBox = holder.itemView.findViewById(R.id.checkbox_item);
                checkBox.setChecked(msg.isSelected());
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        msg.setSelected(checkBox.isChecked());
                        // Recomputes select-all from scratch: a single unselected item makes it
                        // false.
                        boolean isAllChecked = true;
                        for (MsgDto item : msgList) {
                            if (item.isSelected() == false) {
                                isAllChecked = false;
                                break;
                            }
                        }
                        updateCheckState(isAllChecked);
                        // Rebinds the rows through the inner adapter so every checkbox matches its
                        // model.
                        notifyDataSetChanged();
                    }
                });
                // Broadcast rows open the broadcast list with no extras; other rows open the
                // detail screen with the message passed under the key MsgDto.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        if (msg.getIsBroadCast()) {
                            intent.setClass(getActivity(), BroadCastListActivity.class);
                        } else {
                            intent.setClass(getActivity(), MessageDetailActivity.class);
                            intent.putExtra("MsgDto", msg);
                        }
                        startActivityWithLogin(intent, true);
                    }
                });

            }
        };

        // recyclerView gets the wrapper rather than adapter so the empty view can be shown when
        // there are no rows.
        emptyWrapper = new EmptyWrapper<MsgDto>(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);


    }

    /**
     * 删除对话框
     *
     * @param msgIds
     */
    private void showDeleteDialog(final String msgIds) {
        // The listener captures msgIds only when the dialog is built, so a fresh dialog is built
        // on every call with the current selection.
        deleteDialog = null;
        if (deleteDialog == null) {
            deleteDialog = new ConfirmDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the sure button deletes and dismisses; any click, sure or not, drops
                    // the field so the next call builds a new dialog.
                    if (view.getId() == R.id.dialog_btn_sure) {
                        if (!msgIds.isEmpty() && !msgIds.toString().trim().equals("")) {
                            deleteMsgs(msgIds);
                        }
                        deleteDialog.dismiss();
                    }
                    deleteDialog = null;
                }
            });
        }
        deleteDialog.showMessage();
        deleteDialog.setMessage("是否删除消息？");
        deleteDialog.show();
    }

    /**
     * Sets the select-all box to the caller's value and rebuilds the label from the models: with 2
     * of 5 selected the label reads 已选2封邮件 and is visible; with none selected, or an empty list,
     * it is hidden.
     */
    private void updateCheckState(boolean isAllChecked) {
        checkboxAll.setChecked(isAllChecked);
        if (msgList != null && msgList.size() > 0) {
            int count = 0;
            for (MsgDto item : msgList) {
                if (item.isSelected() == true) {
                    count++;
                }
            }
            if (count > 0) {
                if (count > msgList.size()) {
                    count = msgList.size() - 1;
                }
                tvCheckNum.setText("已选" + count + "封邮件");
                tvCheckNum.setVisibility(View.VISIBLE);
            } else {
                tvCheckNum.setVisibility(View.INVISIBLE);
            }
        } else {
            tvCheckNum.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handles the delete button and the select-all controls by view id.
     */
    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.btn_del:
                // Builds a comma-separated list of quoted ids. With ids 3 and 7 selected, msgIds
                // becomes "3","7".
                String msgIds = "";
                for (int i = 0; i < msgList.size(); i++) {
                    if (msgList.get(i).isSelected()) {
                        msgIds += (msgIds.isEmpty() ? "" : ",") + "\"" + msgList.get(i).getMsgId() + "\"";
                    }
                }
                if (msgIds.isEmpty() || msgIds.toString().trim().equals("")) {
                    showToast("请先选择消息");
                    return;
                }
                showDeleteDialog(msgIds);
                break;
            // Both ids apply the select-all box's current checked state to every message. Tapping
            // the label does not toggle the box, so it reapplies whatever state the box already
            // has.
            case R.id.checkbox_all:
            case R.id.tv_check_num:
                if (msgList != null && msgList.size() > 0) {
                    for (int i = 0; i < msgList.size(); i++) {
                        msgList.get(i).setSelected(checkboxAll.isChecked());
                    }
                    if (adapter != null) {
                        // Notifies through the wrapper, then recounts the label from the new
                        // flags.
                        emptyWrapper.notifyDataSetChanged();
                        updateCheckState(checkboxAll.isChecked());
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Asks the server to delete the given ids, sent as an array string: idsStr "3","7" becomes
     * ["3","7"]. On status 1 the same ids are removed from msgList locally; any other status shows
     * the server's message.
     */
    private void deleteMsgs(final String idsStr) {

        RetrofitManager.getInstance(getActivity()).getAuthApi().deleteMessages("[" + idsStr + "]")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onFinished() {

                    }


                    public void handleResult(ResultDto result) {
                        if (result.getStatus() == 1) {
                            // Splits back into quoted tokens. The loop walks a copy so that
                            // removing from msgList does not disturb the iterator; each token goes
                            // through AppUtils.extractNumbers before it is compared with the id's
                            // string form.
                            String[] msgIds = idsStr.split(",");
                            ArrayList<MsgDto> copyList = new ArrayList<MsgDto>(msgList);
                            for (int i = 0; i < msgIds.length; i++) {
                                Iterator<MsgDto> iter = copyList.iterator();
                                while (iter.hasNext()) {
                                    MsgDto dto = iter.next();
                                    String k=dto.getMsgId().toString();
                                    String m=AppUtils.extractNumbers(msgIds[i]);
                                    if (k.equals(m)) {
                                        msgList.remove(dto);
                                    }
                                }
                            }
                            if (adapter != null) {
                                emptyWrapper.notifyDataSetChanged();
                            }
                            // Unchecks the select-all box and recounts the label from the items
                            // that remain.
                            updateCheckState(false);
                            showToast("删除成功");
                            // With nothing left, the select-all bar is hidden.
                            if (msgList.size() == 0) {
                                llSelectAll.setVisibility(View.GONE);
                            }
                        } else {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onNext(Object object) {
                        ResultDto result = (ResultDto) object;
                        handleResult(result);
                    }


                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Reloads from page 1 every time the fragment resumes, which also re-enables load-more after
     * the last page was reached.
     */
    @Override
    public void onResume() {
        super.onResume();
        pageIndex = 1;
        refreshLayout.setEnableLoadMore(true);
        onLoadMore();
    }


    /**
     * Fetches page pageIndex and merges it into msgList. Callers set pageIndex first: 1 to replace
     * the list, a higher page to append to it.
     */
    private void onLoadMore() {

        RetrofitManager.getInstance(getActivity()).getAuthApi().getMessageList(pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onFinished() {

                    }


                    public void handleResult(ResultDto result) {
                        if (result.getStatus() == 1) {
                            PageSupportDto pageDto = result.getResult(PageSupportDto.class);
                            pageCount = pageDto.getPageCount();
                            // Each successful load unchecks the select-all box and hides the count
                            // label.
                            checkboxAll.setChecked(false);
                            tvCheckNum.setVisibility(View.INVISIBLE);
                            // Page 1 replaces the list; any later page is appended.
                            if (pageIndex == 1) {
                                msgList.clear();
                            }
                            List<MsgDto> list = pageDto.getResultList(MsgDto.class);
                            // The bar's visibility follows only the page just received, so an
                            // empty page hides it.
                            if (ValidateUtils.isNotEmptyCollection(list)) {
                                msgList.addAll(list);
                                llSelectAll.setVisibility(View.VISIBLE);
                            } else {
                                llSelectAll.setVisibility(View.GONE);
                            }
                            emptyWrapper.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onNext(Object object) {
                        ResultDto result = (ResultDto) object;
                        handleResult(result);

                    }


                    // Undoes the increment made by the load-more listener so the same page is
                    // asked for next time; page 1 stays at 1.
                    @Override
                    public void onError(Throwable e) {
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }
                });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_systemmsg_list;
    }


}
