package com.symerio.platform.ui.base;

import android.content.Context;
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
 * Base of the fragments that load their data only when first shown (pages of a ViewPager):
 * inflates getLayoutId, binds ButterKnife fields and runs the view, adapter and listener hooks;
 * loadData runs the first time the page is visible, onVisible / onInvisible at each change.
 */
public abstract class BaseLazyFragment extends Fragment implements View.OnClickListener {
    public Context context;
    public boolean isEnabled = true;
    public boolean loadFinished = true;

    private View rootView;
    private Unbinder unbinder;
    private boolean prepared;
    private boolean firstVisible = true;
    private boolean firstInvisible = true;
    private boolean resumed;
    private String lastJsonMd5;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initView();
        initListeners();
        initAdapter();
        initData();
        initListener();
        prepared = true;
        visibilityChanged(getUserVisibleHint());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (prepared) {
            visibilityChanged(isVisibleToUser);
        }
    }

    private void visibilityChanged(boolean visible) {
        if (visible) {
            if (firstVisible) {
                firstVisible = false;
                loadData();
            }
            onVisible();
        } else {
            if (firstInvisible) {
                firstInvisible = false;
                onFirstInvisible();
            }
            onInvisible();
        }
    }

    /**
     * Coming back to a page that is showing (after another screen closed) runs onVisible2.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (resumed && prepared && getUserVisibleHint()) {
            onVisible2();
        }
        resumed = true;
    }

    @Override
    public void onDestroyView() {
        prepared = false;
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    protected int getLayoutId() {
        return 0;
    }

    public void initViews() {
    }

    public void initView() {
    }

    public void initListeners() {
    }

    public void initAdapter() {
    }

    public void initData() {
    }

    public void initListener() {
    }

    public void loadData() {
    }

    public void refreshData() {
    }

    public void onVisible() {
    }

    public void onVisible2() {
    }

    public void onInvisible() {
    }

    public void onFirstInvisible() {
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
        ((BaseActivity) getActivity()).startActivityWithLogin(intent, needLogin);
    }

    public void startActivityForResultWithAnim(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void finishWithAnim() {
        ((BaseActivity) getActivity()).finishWithAnim();
    }

    public boolean isChanged(String json) {
        String md5 = Md5Utils.md5(json);
        if (md5.equals(lastJsonMd5)) {
            return false;
        }
        lastJsonMd5 = md5;
        return true;
    }
}
