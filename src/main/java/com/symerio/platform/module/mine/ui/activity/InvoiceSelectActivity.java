/*
 * Lists the user's saved invoices. From this list the user can delete an invoice after confirming
 * in a dialog, open another screen to add one, or pick one to hand back to the screen that started
 * this one. The "from" extra and the "Mine" extra choose the mode. A positive from hides the send
 * button and uses the personal title. Tapping a row returns the invoice only when from is negative
 * and Mine is empty. loadInvoices replaces invoiceList with the server's list and runs again
 * whenever a started screen returns RESULT_OK, while deleteInvoice removes one row locally after
 * the server confirms the delete.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.TipDialog;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.InvoiceDto;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.activity.InvoiceListActivity;
import com.symerio.platform.ui.activity.SubmitOrderActivity;
import com.symerio.platform.ui.base.BaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class InvoiceSelectActivity extends BaseActivity {

    private RefreshLayout refreshLayout;

    private TextView addTextView;

    private RecyclerView recyclerView;

    private EmptyWrapper emptyWrapper;

    private CommonAdapter<InvoiceDto> adapter;

    /**
     * Backing list shared with the adapter and changed in place; its size also enforces the limit
     * of 10 entries checked before adding.
     */
    private List<InvoiceDto> invoiceList = new ArrayList<>();

    Button sendButton;

    /**
     * Value of the "from" extra, -1 when absent; a positive value hides the send button, and a
     * negative one lets a row tap return its invoice.
     */
    int from;
    /**
     * Value of the "Mine" extra; any non-empty value stops a row tap from returning its invoice.
     */
    String mineTag;

    LinearLayoutManager layoutManager;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_list_button;
    }

    @Override
    public void initView() {
        sendButton = findView(R.id.btn_send);
        addTextView = findView(R.id.tv_add);
        addTextView.setText("新增发票");
        sendButton.setText("不开发票");
        sendButton.setTextColor(getResources().getColor(R.color.colorSelect));
        refreshLayout = findView(R.id.refreshLayout);
        recyclerView = findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Pull-to-refresh and load-more are both off here, because loadInvoices always fetches the
        // whole list in one request.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initListener() {
        addTextView.setOnClickListener(this);
    }

    @Override
    public void initData() {

        from = getIntent().getIntExtra("from", -1);
        mineTag = getIntent().getStringExtra("Mine");
        if (from > 0) {
            sendButton.setVisibility(View.GONE);
            setTitleText("我的发票");
        } else {
            setTitleText("发票管理");
        }

        adapter = new CommonAdapter<InvoiceDto>(this, R.layout.invoice_item_view, invoiceList) {
            @Override
            protected void convert(ViewHolder viewHolder, final InvoiceDto data, final int position) {
                // Stays empty when the title id is neither 1 nor 2, so the type label then shows
                // no value.
                String type = "";

                // Title id 1 always hides the tax number row; because row views are reused, every
                // branch below also sets that row's visibility explicitly.
                if (data.getTitleId() == 1) {
                    type = "个人";
                    viewHolder.getView(R.id.tvNumber).setVisibility(View.GONE);
                }
                if (data.getTitleId() == 2) {
                    type = "单位";
                    if (!TextUtils.isEmpty(data.getInvoiceHumNumber())) {
                        // Strips ".0" from the stored number, so "123.0" is shown as "123".
                        String Number = data.getInvoiceHumNumber().replace(".0", "");
                        viewHolder.getView(R.id.tvNumber).setVisibility(View.VISIBLE);
                        viewHolder.setText(R.id.tvNumber, "纳税人识别号：" + Number);
                    } else {
                        viewHolder.getView(R.id.tvNumber).setVisibility(View.GONE);
                    }

                }


                viewHolder.setText(R.id.tvType, "发票类型：" + type);
                viewHolder.setText(R.id.tvTitle, "发票抬头：" + data.getCompany());
                viewHolder.setText(R.id.tvContent, "发票内容： " + "明细");
                // The listener keeps this row's data and bound position, which deleteInvoice later
                // uses to remove the row.
                viewHolder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tap builds a new delete dialog for the tapped row.
                        deleteDialog = null;
                        if (deleteDialog == null) {
                            deleteDialog = new TipDialog(InvoiceSelectActivity.this,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Only the confirm button sends the delete request and
                                            // dismisses the dialog; any other button just clears
                                            // the field.
                                            if (view.getId() == R.id.dialog_btn_sure) {
                                                deleteInvoice(data, position);
                                                deleteDialog.dismiss();
                                            }
                                            // Cleared after either button, so the next tap builds
                                            // a fresh dialog.
                                            deleteDialog = null;
                                        }
                                    });
                            deleteDialog.setMessage("是否删除发票");
                            deleteDialog.showMessage();
                            deleteDialog.show();
                        }
                    }
                });

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //来自我的发票中配置去订单发票 否则来自订单中配置发票
                        if (from < 0 && TextUtils.isEmpty(mineTag)) {
                            // The chosen invoice goes back as the "invoice" extra with RESULT_OK;
                            // setResult hands the intent to the caller whatever component it
                            // names.
                            Intent intent = new Intent(InvoiceSelectActivity.this, SubmitOrderActivity.class);
                            intent.putExtra("invoice", data);
                            setResult(RESULT_OK, intent);
                            finishWithAnim();
                        }
                    }
                });
            }
        };
        emptyWrapper = new EmptyWrapper<>(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
        loadInvoices();
    }

    /**
     * Holds the delete dialog currently built; the confirm handler reads this field to dismiss it.
     */
    TipDialog deleteDialog = null;

    /**
     * 删除发票
     */
    private void deleteInvoice(final InvoiceDto invoice, final int position) {
        RetrofitManager.getInstance(this).getAuthApi().deleteInvoice(invoice.getId() + "".replace(".0", "")).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver() {
            @Override
            public void onNext(Object response) {
                handleResult((ResultDto) response);
            }


            public void handleResult(ResultDto result) {
                if (result.getStatus() == 1) {
                    // Removes the row at the position captured when it was bound, and only when
                    // the status is 1; other statuses and errors leave the list unchanged.
                    invoiceList.remove(position);
                    emptyWrapper.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View view, int id) {
        switch (id) {
            case R.id.btn_send:
                // The "no invoice" choice is returned as an otherwise empty InvoiceDto whose
                // content id is -1.
                InvoiceDto invoiceDto = new InvoiceDto();
                invoiceDto.setContentId(-1);
                Intent intent = new Intent(InvoiceSelectActivity.this, SubmitOrderActivity.class);
                intent.putExtra("invoice", invoiceDto);
                setResult(RESULT_OK, intent);
                finishWithAnim();
                break;
            case R.id.tv_add:
                // Example: with 10 invoices listed, the add screen is not opened and a toast
                // explains the limit instead.
                if (invoiceList.size() < 10) {
                    Intent invoiceIntent = new Intent(this, InvoiceListActivity.class);
                    // Uses request code 3, although onActivityResult does not check the code.
                    startActivityForResultWithAnim(invoiceIntent, 3);
                } else {
                    showToast("您最多可以添加10条发票信息，请先删除部分不常用发票后再添加");
                }
                break;
        }
    }

    /**
     * 加载发票列表
     */
    private void loadInvoices() {
        RetrofitManager.getInstance(this).getAuthApi().getInvoiceList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable t) {
                        // After a failed load the rows already shown stay on screen.
                        showToast("发票加载失败，请检查网络后重试");
                    }

                    public void handleResult(ResultDto result) {
                        if (result.getStatus() == 1) {
                            PageSupportDto dto = result.getResult(PageSupportDto.class);
                            List<InvoiceDto> list = dto.getResultList(InvoiceDto.class);
                            // Cleared before adding, so a reload replaces the rows rather than
                            // duplicating them; a null or empty result leaves the empty layout
                            // showing.
                            invoiceList.clear();
                            if (ValidateUtils.isNotEmptyCollection(list)) {
                                invoiceList.addAll(list);
                            }
                            emptyWrapper.notifyDataSetChanged();
                        }
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever the request code, triggers a full reload of the list.
        if (resultCode == RESULT_OK) {
            loadInvoices();  //加载新增的发票信息
        }
    }
}
