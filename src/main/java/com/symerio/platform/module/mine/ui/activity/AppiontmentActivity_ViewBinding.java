/*
 * Fills the three ButterKnife fields of AppiontmentActivity from a root view and clears them again
 * on unbind. The constructor looks up each view by id and expected type, and ButterKnife throws if
 * one is missing. unbind sets the fields to null, so the activity stops holding the views.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.NoScrollViewPager;

public class AppiontmentActivity_ViewBinding implements Unbinder {
    private AppiontmentActivity target;

    @UiThread
    public AppiontmentActivity_ViewBinding(AppiontmentActivity target, View source) {
        this.target = target;

        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab, "field 'mTabLayout'", SlidingTabLayout.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", NoScrollViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AppiontmentActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.mTitle = null;
        target.mViewPager = null;
    }
}
