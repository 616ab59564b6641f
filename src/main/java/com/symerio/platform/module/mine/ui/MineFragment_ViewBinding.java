/*
 * Binds the views of the MineFragment layout onto the fragment and routes their clicks back to it.
 * The constructor looks up each required view in the source view, stores eleven typed views into
 * the fragment's fields, keeps all twenty-five clickable views in private fields and gives each
 * one a debouncing listener. Every listener calls target.onViewClicked with the clicked view, so
 * one handler serves every menu and block. unbind reverses this once: it nulls the fragment
 * fields, detaches each listener and drops the kept views, and a second call throws.
 */
package com.symerio.platform.module.mine.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.CircleImageView;
import com.symerio.platform.widgets.BlockView;
import com.symerio.platform.widgets.MenuView;

/**
 * Holds the fragment plus one View reference per clickable entry, so unbind can reach the exact
 * views it attached listeners to, including those never stored in a fragment field.
 */
public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value is how unbind detects that the
   * bindings were already released.
   */
  private MineFragment target;

  /**
   * Kept only so unbind can detach this view's click listener; every view field below follows the
   * same pattern.
   */
  private View viewMeunCollect;

  private View viewMeunMessage;

  private View viewMeunFoot;

  private View viewOrderShop;

  private View viewOrderService;

  private View viewMyReservation;

  private View viewEvaluation;

  private View viewOrderUnpaid;

  /**
   * From here on the kept views are bound only for clicks and none is copied into a fragment
   * field, so these fields are the binding's only handle on them.
   */
  private View viewTvAccountManager;

  private View viewTvNotice;

  private View viewConsumerDetails;

  private View viewInvoiceManager;

  private View viewReturnGoods;

  private View viewCouponCenter;

  private View viewEnvelope;

  private View viewIntegral;

  private View viewCoupon;

  private View viewMyEvaluation;

  private View viewArticleShare;

  private View viewMyFamily;

  private View viewShopAdvise;

  private View viewHelpCenter;

  private View viewFeedBack;

  private View viewMyStoreTimeService;

  private View viewMyStoreTime;

  /**
   * Must run on the UI thread after the layout has been inflated into source, because every lookup
   * is required: a missing id or a view of the wrong type makes ButterKnife's Utils throw an
   * IllegalStateException naming the field or method from the description string.
   */
  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // The three header views are typed lookups with no listener, so unbind only nulls them and no
    // private reference is kept.
    target.ivUserPhoto = Utils.findRequiredViewAsType(source, R.id.iv_user_photo, "field 'ivUserPhoto'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvMobilePhone = Utils.findRequiredViewAsType(source, R.id.tv_mobile_phone, "field 'tvMobilePhone'", TextView.class);
    // The view is fetched once, then cast and stored in the fragment, then kept here and given a
    // listener. The description names both the field and the method, so an error message points at
    // whichever binding failed.
    view = Utils.findRequiredView(source, R.id.meun_collect, "field 'meunCollect' and method 'onViewClicked'");
    target.meunCollect = Utils.castView(view, R.id.meun_collect, "field 'meunCollect'", MenuView.class);
    viewMeunCollect = view;
    // DebouncingOnClickListener drops further clicks that arrive in quick succession, so a fast
    // double tap is handled once. doClick receives the clicked view, which lets onViewClicked tell
    // the entries apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener captures the constructor's target parameter, not this.target, so it keeps
        // the fragment reachable until unbind removes it from the view.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.meun_message, "field 'meunMessage' and method 'onViewClicked'");
    target.meunMessage = Utils.castView(view, R.id.meun_message, "field 'meunMessage'", MenuView.class);
    viewMeunMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.meun_foot, "field 'meunFoot' and method 'onViewClicked'");
    target.meunFoot = Utils.castView(view, R.id.meun_foot, "field 'meunFoot'", MenuView.class);
    viewMeunFoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_shop, "field 'orderShop' and method 'onViewClicked'");
    target.orderShop = Utils.castView(view, R.id.order_shop, "field 'orderShop'", BlockView.class);
    viewOrderShop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_service, "field 'orderService' and method 'onViewClicked'");
    target.orderService = Utils.castView(view, R.id.order_service, "field 'orderService'", BlockView.class);
    viewOrderService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_reservation, "field 'myReservation' and method 'onViewClicked'");
    target.myReservation = Utils.castView(view, R.id.my_reservation, "field 'myReservation'", BlockView.class);
    viewMyReservation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.evaluation, "field 'evaluation' and method 'onViewClicked'");
    target.evaluation = Utils.castView(view, R.id.evaluation, "field 'evaluation'", BlockView.class);
    viewEvaluation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The order_unpaid view is stored in the fragment as upPay, while its kept reference is
    // viewOrderUnpaid, so renaming either side must keep the ids and names in step.
    view = Utils.findRequiredView(source, R.id.order_unpaid, "field 'upPay' and method 'onViewClicked'");
    target.upPay = Utils.castView(view, R.id.order_unpaid, "field 'upPay'", BlockView.class);
    viewOrderUnpaid = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tv_account_manager and all later views are looked up without a type because they are only
    // click targets; their class does not matter as long as the id exists.
    view = Utils.findRequiredView(source, R.id.tv_account_manager, "method 'onViewClicked'");
    viewTvAccountManager = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_notice, "method 'onViewClicked'");
    viewTvNotice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.consumerDetails, "method 'onViewClicked'");
    viewConsumerDetails = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.invoiceManager, "method 'onViewClicked'");
    viewInvoiceManager = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.returnGoods, "method 'onViewClicked'");
    viewReturnGoods = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.couponCenter, "method 'onViewClicked'");
    viewCouponCenter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.envelope, "method 'onViewClicked'");
    viewEnvelope = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.integral, "method 'onViewClicked'");
    viewIntegral = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.coupon, "method 'onViewClicked'");
    viewCoupon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.myEvaluation, "method 'onViewClicked'");
    viewMyEvaluation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.articleShare, "method 'onViewClicked'");
    viewArticleShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.myFamily, "method 'onViewClicked'");
    viewMyFamily = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.shopAdvise, "method 'onViewClicked'");
    viewShopAdvise = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.helpCenter, "method 'onViewClicked'");
    viewHelpCenter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedBack, "method 'onViewClicked'");
    viewFeedBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_storeTimeService, "method 'onViewClicked'");
    viewMyStoreTimeService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_storeTime, "method 'onViewClicked'");
    viewMyStoreTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field is cleared before any other work, so a second
    // call fails fast at the check instead of nulling fields twice.
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the eleven fields the constructor assigned are cleared; the click-only views never
    // reached the fragment.
    target.ivUserPhoto = null;
    target.tvUserName = null;
    target.tvMobilePhone = null;
    target.meunCollect = null;
    target.meunMessage = null;
    target.meunFoot = null;
    target.orderShop = null;
    target.orderService = null;
    target.myReservation = null;
    target.evaluation = null;
    target.upPay = null;

    // Each listener is removed before its reference is dropped, which breaks the link from the
    // view back to the fragment that the anonymous listener holds. Skipping this would leave the
    // fragment reachable for as long as the view lives.
    viewMeunCollect.setOnClickListener(null);
    viewMeunCollect = null;
    viewMeunMessage.setOnClickListener(null);
    viewMeunMessage = null;
    viewMeunFoot.setOnClickListener(null);
    viewMeunFoot = null;
    viewOrderShop.setOnClickListener(null);
    viewOrderShop = null;
    viewOrderService.setOnClickListener(null);
    viewOrderService = null;
    viewMyReservation.setOnClickListener(null);
    viewMyReservation = null;
    viewEvaluation.setOnClickListener(null);
    viewEvaluation = null;
    viewOrderUnpaid.setOnClickListener(null);
    viewOrderUnpaid = null;
    viewTvAccountManager.setOnClickListener(null);
    viewTvAccountManager = null;
    viewTvNotice.setOnClickListener(null);
    viewTvNotice = null;
    viewConsumerDetails.setOnClickListener(null);
    viewConsumerDetails = null;
    viewInvoiceManager.setOnClickListener(null);
    viewInvoiceManager = null;
    viewReturnGoods.setOnClickListener(null);
    viewReturnGoods = null;
    viewCouponCenter.setOnClickListener(null);
    viewCouponCenter = null;
    viewEnvelope.setOnClickListener(null);
    viewEnvelope = null;
    viewIntegral.setOnClickListener(null);
    viewIntegral = null;
    viewCoupon.setOnClickListener(null);
    viewCoupon = null;
    viewMyEvaluation.setOnClickListener(null);
    viewMyEvaluation = null;
    viewArticleShare.setOnClickListener(null);
    viewArticleShare = null;
    viewMyFamily.setOnClickListener(null);
    viewMyFamily = null;
    viewShopAdvise.setOnClickListener(null);
    viewShopAdvise = null;
    viewHelpCenter.setOnClickListener(null);
    viewHelpCenter = null;
    viewFeedBack.setOnClickListener(null);
    viewFeedBack = null;
    viewMyStoreTimeService.setOnClickListener(null);
    viewMyStoreTimeService = null;
    viewMyStoreTime.setOnClickListener(null);
    viewMyStoreTime = null;
  }
}
