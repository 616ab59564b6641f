/*
 * Lets the user redeem a card code typed into a single field. Clicking the confirm view trims the
 * text into the password field and rejects empty input or input with emoji with a toast; otherwise
 * onLoadMore sends the code to getCoupon and reports the outcome with a toast. The password field
 * is the only hand-off between the two, so onLoadMore must run after onClick has set it.
 */
package com.symerio.platform.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.base.BaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class NoUsedFragment extends BaseFragment {

    /**
     * Last trimmed input; written in onClick and read by onLoadMore.
     */
    private String password;
    private EditText passwordEdit;
    private TextView confirmBtn;

    @Override
    public void initView() {
        confirmBtn = (TextView) findView(R.id.tv_conform);
        passwordEdit = (EditText) findView(R.id.et_password);
    }

    @Override
    public void initListener() {
        confirmBtn.setOnClickListener(this);
    }

    /**
     * Checks stop at the first failure, so an empty entry never reaches the emoji check and no
     * request is sent for it.
     */
    @Override
    public void onClick(View v, int id) {
        if (id == R.id.tv_conform) {
            password = passwordEdit.getText().toString().trim();
            if (ValidateUtils.isEmpty(password)) {
                showToast("请输入卡密");
                return;
            }
            if (ValidateUtils.containsEmoji(password)) {
                showToast("卡密不能含有表情符号");
                return;
            }
            onLoadMore();
        }

    }


    @Override
    public int getLayoutRes() {
        return R.layout.get_coupon_fragment;
    }

    @Override
    public void initData() {

    }

    /**
     * Sends the stored code on the authenticated API; results are observed on the main thread so
     * the toasts can update the UI.
     */
    private void onLoadMore() {

        RetrofitManager.getInstance(getActivity()).getAuthApi().getCoupon(password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onFinished() {

                    }


                    public void handleResult(ResultDto result) {
                        // Status 1 means redeemed; any other status shows the server's message.
                        // A failed request shows a failure message from onError.
                        if (result.getStatus() == 1) {
                            showToast("领取成功");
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
                        showToast("领取失败，请重试");
                    }
                });
    }

}
