/*
 * Binds the three view fields of StoreTimeOrderActivity from a source view and clears them again
 * on unbind. The constructor fills each field with a required, typed lookup by id, and unbind
 * nulls the fields and drops the target reference.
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

public class StoreTimeOrderActivity_ViewBinding implements Unbinder {
  private StoreTimeOrderActivity target;

  @UiThread
  public StoreTimeOrderActivity_ViewBinding(StoreTimeOrderActivity target, View source) {
    this.target = target;

    // Each lookup requires the id to exist in source with the given type; the quoted field name is
    // used in the error message when it does not.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", NoScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreTimeOrderActivity target = this.target;
    // A second unbind finds target null and throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mTitle = null;
    target.mViewPager = null;
  }
}
