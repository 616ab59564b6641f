package com.symerio.platform.ui.fragment;

import com.symerio.platform.R;
import com.symerio.platform.ui.base.BaseFragment;

/**
 * A placeholder page (PackageServiceActivity's tabs): it shows the empty view.
 */
public class BlankFragment extends BaseFragment {

    @Override
    public int getLayoutRes() {
        return R.layout.empty_view;
    }
}
