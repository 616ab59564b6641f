/*
 * Shows a booking confirmation. It reads the reservation number from the "No" extra, loads the
 * reservation's details and fills in the time, phone and address. The confirm button opens
 * AppointDetailActivity and closes this screen, but only after the detail has loaded.
 */
package com.symerio.platform.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.AppiontItemDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.SuccessResult;
import com.symerio.platform.ui.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SucessActvitiy extends BaseActivity {

    private TextView tvTime;
    private TextView tvPhone;
    private TextView tvAddr;
    private TextView tvConfirm;
    private String reserveNo;
    /**
     * Null until the detail response is handled. Until then the confirm button does nothing.
     */
    AppiontItemDto appointDetail;

    @Override
    public void initView() {
        tvTime = findView(R.id.tv_time);
        tvPhone = findView(R.id.tv_phone);
        tvAddr = findView(R.id.tv_addr);
        tvConfirm = findView(R.id.tv_confirm);
    }

    @Override
    public void initListener() {
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setTitleText("预约成功");
        Intent intent = getIntent();
        reserveNo = intent.getStringExtra("No");
        // Strips the ".0" suffix from the number's text, so "123.0" becomes "123".
        reserveNo = reserveNo.replace(".0", "");
        loadAppointDetail();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_appoint_success;
    }

    @Override
    public void onClick(View v, int viewId) {
        switch (viewId) {
            case R.id.tv_confirm:
                Intent intent = new Intent(SucessActvitiy.this, AppointDetailActivity.class);
                // The intent is built first but dropped here when no detail has arrived yet.
                if (appointDetail == null) {
                    break;
                }
                intent.putExtra("orderNum", appointDetail.getReserveNo());
                startActivityWithLogin(intent, true);
                finishWithAnim();
                break;
            default:
                break;
        }
    }

    /**
     * 获取预约详情
     */
    private void loadAppointDetail() {
        // The same reservation number is passed as both arguments of the detail request.
        RetrofitManager.getInstance(this).getAuthApi().getReserveDetail(reserveNo, reserveNo)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("加载失败，请重试");
                    }

                    @Override
                    public void onFinished() {

                    }

                    public void handleResult(ResultDto resultDto) {
                        if (resultDto.getStatus() != 1) {
                            // On a non-1 status the server's message is shown and the fields stay
                            // empty.
                            showToast(resultDto.getMsg());
                            return;
                        }
                        SuccessResult result = resultDto.getResult(SuccessResult.class);
                        appointDetail = result.getServiceReserveDetail();
                        // Serve type 0 shows the address stored on the reservation itself. Any
                        // other type shows the address of the reservation's site.
                        if (appointDetail.getServeType() == 0) {
                            tvAddr.setText(AppUtils.getFullAddress(appointDetail));
                        } else {
                            tvAddr.setText(AppUtils.getFullAddress(appointDetail.getSite()));
                        }
                        tvPhone.setText(appointDetail.getSite().getTelphone());
                        // The start time is formatted with seconds. The phone shown always comes
                        // from the site.
                        tvTime.setText(DateUtils.formatDateTimeSeconds(appointDetail.getStartReserveTime()));
                    }

                });
    }
}
