/*
 * Shows the account's bound phone number and sends each of three rows to the screen that changes
 * it. The BaseActivity hooks supply the layout, the views, the click listeners and the title, and
 * clicks arrive in onClick(View, int) with the view id. onResume calls loadPhone, which requests
 * the number on an IO thread and writes it into phoneView on the main thread.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.activity.UpdatePhoneActivity;
import com.symerio.platform.ui.activity.UpdatePsdActivity;
import com.symerio.platform.ui.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 账户安全: the account's phone number and passwords. The rows open UpdatePhoneActivity and
 * UpdatePsdActivity (flag 1 for the login password, 2 for the pay password) as
 * AccountManageActivity does. The number is read again whenever the screen shows, so a changed
 * phone appears on return.
 */
public class AccountSecurityActivity extends BaseActivity {
    /**
     * Set only by loadPhone's success branch, so it keeps its previous text when a request fails.
     */
    private TextView phoneView;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_account_security;
    }

    @Override
    public void initView() {
        phoneView = findView(R.id.tv_phone);
    }

    @Override
    public void initListener() {
        findView(R.id.rl_phone).setOnClickListener(this);
        findView(R.id.rl_password).setOnClickListener(this);
        findView(R.id.rl_pay_password).setOnClickListener(this);
    }

    @Override
    public void initData() {
        setTitleText("账户安全");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume sends a fresh request; an earlier request is not cancelled first.
        loadPhone();
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.rl_phone:
                startActivityWithLogin(new Intent(this, UpdatePhoneActivity.class), true);
                break;
            // The braces scope each Intent to its own case so both can be named intent; the break
            // after the closing brace still ends the case.
            case R.id.rl_password: {
                Intent intent = new Intent(this, UpdatePsdActivity.class);
                intent.putExtra("flag", 1);
                startActivityWithLogin(intent, true);
            }
            break;
            case R.id.rl_pay_password: {
                Intent intent = new Intent(this, UpdatePsdActivity.class);
                intent.putExtra("flag", 2);
                startActivityWithLogin(intent, true);
            }
            break;
        }
    }

    private void loadPhone() {
        RetrofitManager.getInstance(this).getAuthApi()
                .getUserPhone()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        // The cast assumes the observer receives a ResultDto; any other type
                        // throws ClassCastException here.
                        ResultDto result = (ResultDto) o;
                        // Only status 1 updates the view. Other statuses are ignored, and their
                        // msg is never shown, so the old text stays; the payload itself is cast to
                        // String.
                        if (result.getStatus() == 1) {
                            phoneView.setText((String) result.getResult());
                        }
                    }
                });
    }
}
