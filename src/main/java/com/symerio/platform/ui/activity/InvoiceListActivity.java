/*
 * Collects an invoice title and posts it. The radio group chooses personal or company and shows
 * the taxpayer-number field only for a company title. saveInvoice validates the inputs, rebuilds
 * the shared params map, and sends it through OrderApi.invoiceSave composed with
 * RxSchedulers.composeSchedulers. A BaseObserver receives the reply and splits it into onSuccess
 * and handleFailure.
 */
package com.symerio.platform.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.symerio.platform.R;
import com.symerio.platform.api.OrderApi;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.http.BaseObserver;
import com.symerio.platform.http.RetrofitClient;
import com.symerio.platform.http.RxSchedulers;
import com.symerio.platform.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增发票: adds an invoice title from the invoice list (InvoiceSelectActivity, request code 3).
 * The title is personal (titleId 1) or a company (titleId 2, with its taxpayer number); the
 * content is always 明细. A saved title returns RESULT_OK, which makes the list reload.
 */
public class InvoiceListActivity extends BaseActivity {
    private RadioGroup typeGroup;
    private EditText companyEdit;
    /**
     * Hiding this field keeps any text already typed in it, so saveInvoice decides from the
     * checked button, not from visibility, whether the number is used.
     */
    private EditText numberEdit;
    /**
     * Cleared before each save, so a number typed for a company title is not sent for a personal
     * one.
     */
    private Map<String, String> params = new HashMap<>();

    @Override
    public int getLayoutRes() {
        return R.layout.activity_invoice_list;
    }

    @Override
    public void initView() {
        typeGroup = findView(R.id.rg_type);
        companyEdit = findView(R.id.et_company);
        numberEdit = findView(R.id.et_number);
    }

    @Override
    public void initListener() {
        // Visibility changes only when the checked button changes; the starting state comes from
        // the layout.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only a company title has a taxpayer number.
                numberEdit.setVisibility(checkedId == R.id.rb_company ? View.VISIBLE : View.GONE);
            }
        });
        findView(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void initData() {
        setTitleText("新增发票");
    }

    @Override
    public void onClick(View v, int id) {
        if (id == R.id.btn_save) {
            saveInvoice();
        }
    }

    private void saveInvoice() {
        // A company title is decided from the checked id at save time; with no button checked the
        // id is -1, which counts as personal.
        boolean company = typeGroup.getCheckedRadioButtonId() == R.id.rb_company;
        // The same field holds the person's name for a personal title and the company name
        // otherwise; both are sent under the company key.
        String title = companyEdit.getText().toString().trim();
        String number = numberEdit.getText().toString().trim();
        if (ValidateUtils.isEmpty(title)) {
            showToast(company ? "请填写单位名称" : "请填写个人姓名");
            return;
        }
        // The taxpayer number is required only for company titles.
        if (company && ValidateUtils.isEmpty(number)) {
            showToast("请填写纳税人识别号");
            return;
        }
        params.clear();
        // Trace: company "A" with number "123" sends titleId=2, company=A, invoiceHumNumber=123,
        // contentId=1; personal "A" sends titleId=1, company=A, contentId=1.
        params.put("titleId", company ? "2" : "1");
        params.put("company", title);
        if (company) {
            params.put("invoiceHumNumber", number);
        }
        params.put("contentId", "1");
        RetrofitClient.getInstance(this).createService(OrderApi.class).invoiceSave(params)
                .compose(RxSchedulers.<ResultDto>composeSchedulers())
                .subscribe(new BaseObserver<ResultDto>(this, true) {
                    @Override
                    public void onSuccess(ResultDto result) {
                        showToast("保存成功");
                        // RESULT_OK is set before finishing so that the caller's result handler
                        // receives it.
                        setResult(RESULT_OK);
                        finishWithAnim();
                    }

                    @Override
                    public void handleFailure(int status, String msg) {
                        // The parent handling runs first; the server message is then shown only
                        // when it is non-empty, so an empty msg adds no second toast.
                        super.handleFailure(status, msg);
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                    }
                });
    }
}
