/*
 * Records return-shipment details for one order, whose id comes from the "id" intent extra.
 * initData loads the order's logistics companies into a dropdown popup. The two tabs decide
 * whether the goods were shipped: "received" shows the company and tracking-number fields, and
 * "not received" hides them. On submit, a form map is built from the chosen tab and sent to the
 * save endpoint. The screen closes only when the server returns status 1.
 */
package com.symerio.platform.ui.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.adapter.StringArrayAdapter;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.SpinnerPopup;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.RefundLogisticDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.base.BaseActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity listens for popup selections itself, so onSelected receives the index the user
 * picked in the company list.
 */
public class AddLogisticsActivity extends BaseActivity implements StringArrayAdapter.OnPositionSelectedListener {

    private TextView tvGet;
    private TextView tvUnget;
    private String orderId;
    /**
     * 1 means the goods were shipped and the logistics fields are required; 0 means they were not.
     * As an int field it starts at 0, so submitting before tapping a tab sends haveGetProd "0"
     * with no company or tracking number.
     */
    private int haveGet;
    private TextView etCompany;
    private EditText etCode;
    private LinearLayout llLogic;

    /**
     * Dropdown of company names, anchored under etCompany; it is filled once the company request
     * succeeds.
     */
    private SpinnerPopup popup;
    /**
     * Stays null until loadCompanies succeeds, and its indexes match the positions the popup
     * reports to onSelected.
     */
    private String[] companyNames;//物流名称
    /**
     * Reused on every submit and cleared first, so fields from an earlier attempt on the other tab
     * are not sent again.
     */
    private Map<String, String> params = new HashMap<>();
    private String defaultText = "";
    /**
     * Both tab views in one list, so selectTab can reset them all before highlighting the one
     * tapped.
     */
    private List<TextView> tabViews = new ArrayList<>();

    @Override
    public void initView() {
        tvGet = (TextView) findView(R.id.tv_get);
        tvUnget = (TextView) findView(R.id.tv_unget);
        etCompany = (TextView) findView(R.id.et_company);
        etCode = (EditText) findView(R.id.et_code);
        llLogic = (LinearLayout) findView(R.id.ll_logic);
        // The activity registers itself as the item listener before any items arrive, so a later
        // pick is routed to onSelected.
        popup = new SpinnerPopup(this);
        popup.setItemListener(this);

        tabViews.add(tvGet);
        tabViews.add(tvUnget);
    }

    @Override
    public void initListener() {
        tvGet.setOnClickListener(this);
        tvUnget.setOnClickListener(this);
        etCompany.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setTitleText("补充物流");
        orderId = getIntent().getStringExtra("id");

        loadCompanies();
    }

    //获取物流公司
    private void loadCompanies() {
        // Fetches the companies for this order on an IO thread and handles the result on the main
        // thread, because it touches the popup.
        RetrofitManager.getInstance(this).
                getAuthApi().getLogisticsCompanies(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultDto>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultDto resultDto) {
                        handleResult(resultDto);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResult(ResultDto resultDto) {
                        // Only status 1 fills the list. Any other status leaves companyNames and
                        // the popup as they were.
                        if (resultDto.getStatus() == 1) {
                            List<RefundLogisticDto> companys = resultDto.getResultList(RefundLogisticDto.class);
                            // The company names are copied in server order. For example, three
                            // companies give a 3-element array, and the popup preselects index 0.
                            companyNames = new String[companys.size()];

                            for (int i = 0; i < companys.size(); i++) {
                                companyNames[i] = companys.get(i).getName();
                            }

                            popup.setItems(companyNames, 0);
                        }
                    }
                });
    }

    @Override
    public void onClick(View view, int res) {
        switch (res) {
            case R.id.tv_get:
                selectTab(tvGet);
                haveGet = 1;
                llLogic.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_unget:
                selectTab(tvUnget);
                haveGet = 0;
                llLogic.setVisibility(View.GONE);
                break;
            case R.id.et_company:
                // The popup is sized to half the field's current width, so the field must already
                // be laid out when this runs.
                popup.setWidth(etCompany.getWidth() / 2);
                popup.showAsDropDown(etCompany);
                break;
            case R.id.btn_submit:
                submit();
                break;

        }
    }

    private void selectTab(TextView v) {
        for (int i = 0; i < tabViews.size(); i++) {
            // Every tab is first reset to the unselected background and text colour, and then only
            // the tapped view gets the selected style. This keeps exactly one tab highlighted.
            Drawable drawable = getResources().getDrawable(R.drawable.frame_r_black_hs_bg);
            tabViews.get(i).setBackgroundDrawable(drawable);
            tabViews.get(i).setTextColor(getResources().getColor(R.color.text));
        }
        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.frame_r_black_reg_bg));
        v.setTextColor(getResources().getColor(R.color.colorSelect));
    }

    private void submit() {
        params.clear();
        // The company and tracking number are checked only on the "received" tab. The checks run
        // in order: company present, tracking number present, then no emoji in the tracking
        // number. The first one that fails shows its toast and stops the submit.
        if (haveGet == 1) {
            String company = etCompany.getText().toString().trim();
            String code = etCode.getText().toString().trim();

            if (ValidateUtils.isEmpty(company)) {
                AppUtils.showCenterToast(this, "请填写物流公司");
                return;
            }
            if (ValidateUtils.isEmpty(code)) {
                AppUtils.showCenterToast(this, "请填写物流单号");
                return;
            }
            if (ValidateUtils.containsEmoji(code)) {
                AppUtils.showCenterToast(this, "物流单号不支持表情符号");
                return;
            }

            // For example, company "A" and code "123" on the received tab give expressNo "123",
            // expressName "A" and haveGetProd "1".
            params.put("expressNo", code);
            params.put("expressName", company);
        }

        // haveGetProd is sent on both tabs, as text.
        params.put("haveGetProd", "" + haveGet);

        RetrofitManager.getInstance(this).
                getAuthApi().saveLogistics(orderId, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultDto>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultDto resultDto) {
                        handleResult(resultDto);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("保存失败，请重试");
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResult(ResultDto resultDto) {
                        // A non-1 status keeps the screen open and shows the server's message. A
                        // network error shows a generic retry toast.
                        if (resultDto.getStatus() == 1) {
                            showToast("保存成功");
                            finishWithAnim();
                        } else {
                            showToast(resultDto.getMsg());
                        }
                    }
                });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_addlogistics;
    }

    @Override
    public void onSelected(int position) {
        // The chosen name goes into etCompany, which submit later reads as the company value.
        etCompany.setText(companyNames[position]);
    }
}
