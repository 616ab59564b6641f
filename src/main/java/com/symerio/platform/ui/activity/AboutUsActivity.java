/*
 * Shows a static about page whose only dynamic content is the app version name, filled into the
 * version format string when the view is set up. The page title is set in initData, and a tap on
 * the view with id back closes the page with the shared finish animation.
 */
package com.symerio.platform.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.ui.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
    @Override
    public void initView() {
        TextView tvVersion = (TextView) findView(R.id.mTvVersion);
        // The version name is turned into a String by concatenating it to an empty string, then
        // passed as the format argument of R.string.version.
        tvVersion.setText(getString(R.string.version, "" + AppUtils.getVersionName(this)));
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        setTitleText("关于我们");
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.back:
                finishWithAnim();
                break;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_abouts;
    }
}
