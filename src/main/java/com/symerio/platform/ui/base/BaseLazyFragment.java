package com.symerio.platform.ui.base;

import android.content.Context;

/**
 * Base of the fragments that load their data only when first shown (pages of a ViewPager):
 * inflates getLayoutId, binds ButterKnife fields and runs the view, adapter and listener hooks;
 * loadData runs the first time the page is visible, onVisible / onInvisible at each change.
 */
public abstract class BaseLazyFragment extends BaseFragment {
    public Context context;
    public boolean isEnabled = true;
    public boolean loadFinished = true;

    private boolean prepared;
    private boolean firstVisible = true;
    private boolean firstInvisible = true;
    private boolean resumed;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    int layout() {
        return getLayoutId();
    }

    @Override
    void runHooks() {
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
     * Coming back to a page that is showing (after another screen closed) runs onVisibleAgain.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (resumed && prepared && getUserVisibleHint()) {
            onVisibleAgain();
        }
        resumed = true;
    }

    @Override
    public void onDestroyView() {
        prepared = false;
        super.onDestroyView();
    }

    protected int getLayoutId() {
        return 0;
    }

    public void initViews() {
    }

    public void initListeners() {
    }

    public void initAdapter() {
    }

    public void loadData() {
    }

    public void refreshData() {
    }

    public void onVisible() {
    }

    public void onVisibleAgain() {
    }

    public void onInvisible() {
    }

    public void onFirstInvisible() {
    }
}
