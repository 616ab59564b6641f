/*
 * Connects NearServiceFragment's annotated fields and click method to the views found under a
 * given root view, and detaches them again. The constructor looks up each required view by id,
 * casts it to the field's type and stores it in the fragment. The change-address and search views
 * also get click listeners that forward to onViewClicked. unbind clears those fields and listeners
 * and can run only once.
 */
package com.symerio.platform.module.near;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.symerio.platform.R;

public class NearServiceFragment_ViewBinding implements Unbinder {
  private NearServiceFragment target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View viewTvChangeAdr;

  private View viewTvSearch;

  @UiThread
  public NearServiceFragment_ViewBinding(final NearServiceFragment target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised when the view is missing or of the wrong
    // type.
    target.imgAd = Utils.findRequiredViewAsType(source, R.id.img_ad, "field 'imgAd'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_change_adr, "field 'tvChangeAdr' and method 'onViewClicked'");
    target.tvChangeAdr = Utils.castView(view, R.id.tv_change_adr, "field 'tvChangeAdr'", TextView.class);
    viewTvChangeAdr = view;
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, so rapid taps
    // reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onViewClicked'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    viewTvSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'edSearch'", EditText.class);
    // The id layout_root is bound to the field named layoutEmpty.
    target.layoutEmpty = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'layoutEmpty'", RelativeLayout.class);
    target.llListEmpty = Utils.findRequiredViewAsType(source, R.id.llListEmpty, "field 'llListEmpty'", LinearLayout.class);
    target.mServiceList = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mServiceList'", RecyclerView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NearServiceFragment target = this.target;
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAd = null;
    target.tvChangeAdr = null;
    target.tvSearch = null;
    target.edSearch = null;
    target.layoutEmpty = null;
    target.llListEmpty = null;
    target.mServiceList = null;
    target.rootLayout = null;
    target.mRefresh = null;

    // Listeners are removed so the views no longer refer to the fragment through this binding.
    viewTvChangeAdr.setOnClickListener(null);
    viewTvChangeAdr = null;
    viewTvSearch.setOnClickListener(null);
    viewTvSearch = null;
  }
}
