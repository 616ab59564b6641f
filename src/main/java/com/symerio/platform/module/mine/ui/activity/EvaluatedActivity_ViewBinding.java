/*
 * Looks up the tab and viewpager views of EvaluatedActivity by ID in the source view and assigns
 * them to its fields. Utils throws if a required view is missing or has the wrong type, and unbind
 * nulls the fields again.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.NoScrollViewPager;

public class EvaluatedActivity_ViewBinding implements Unbinder {
  private EvaluatedActivity target;

  @UiThread
  public EvaluatedActivity_ViewBinding(EvaluatedActivity target, View source) {
    this.target = target;

    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", SlidingTabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", NoScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EvaluatedActivity target = this.target;
    // target is cleared on the first unbind, so calling it a second time throws instead of
    // silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab = null;
    target.viewpager = null;
  }
}
