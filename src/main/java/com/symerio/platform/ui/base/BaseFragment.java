package com.symerio.platform.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.symerio.platform.common.utils.Md5Utils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments: inflates getLayoutRes, binds ButterKnife fields, then runs the hooks
 * in order: views (initView), listeners (initListener), data (initData). Clicks on views that use
 * this fragment as listener arrive in onClick(View, int).
 * BaseLazyFragment shares the rest and runs its own hooks.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public boolean isFirst = true;

    private View rootView;
    private Unbinder unbinder;
    private String lastJsonMd5;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(layout(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        runHooks();
    }

    int layout() {
        return getLayoutRes();
    }

    void runHooks() {
        initView();
        initListener();
        initData();
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    public int getLayoutRes() {
        return 0;
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void initData() {
    }

    @Override
    public void onClick(View v) {
        onClick(v, v.getId());
    }

    public void onClick(View v, int id) {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void startActivityWithLogin(Intent intent, boolean needLogin) {
        BaseActivity.startActivityWithLogin(getActivity(), intent, needLogin);
    }

    public void startActivityForResultWithAnim(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void finishWithAnim() {
        BaseActivity.finishWithAnim(getActivity());
    }

    /**
     * True when this json differs from the one this fragment last passed in.
     */
    public boolean isChanged(String json) {
        String md5 = Md5Utils.md5(json);
        if (md5.equals(lastJsonMd5)) {
            return false;
        }
        lastJsonMd5 = md5;
        return true;
    }
}
