/*
 * Connects ten views of a ShopCarFrament layout to its onViewClicked(View) method and removes that
 * connection on unbind. The constructor finds each view by id in source, keeps it in a field, and
 * gives it a DebouncingOnClickListener that forwards the clicked view. onViewClicked must
 * therefore tell the views apart by the view it receives. unbind clears the target, then removes
 * each listener and drops each view reference; it may run only once per instance.
 */
package com.symerio.platform.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symerio.platform.R;

public class ShopCarFrament_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks this binding as already cleared.
     */
    private ShopCarFrament target;

    /**
     * Each view is kept in a field only so unbind can remove its listener later.
     */
    private View allCheckBoxView;

    private View goToPayView;

    private View delMultiView;

    private View subtitleView;

    private View rootAddressView;

    private View receiptChangeView;

    private View rootServiceAddressView;

    private View serviceReceiptChangeView;

    private View addAddressView;

    private View addServiceAddressView;

    /**
     * Must run on the UI thread. findRequiredView throws if an id is missing from source, and its
     * message uses the description string to name onViewClicked.
     */
    @UiThread
    public ShopCarFrament_ViewBinding(final ShopCarFrament target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.all_chekbox, "method 'onViewClicked'");
        allCheckBoxView = view;
        // Butterknife's DebouncingOnClickListener passes a click on to doClick only when it does
        // not follow right on another one, so a fast double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The listener captures target, so the view keeps the fragment reachable until
                // unbind removes this listener.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_go_to_pay, "method 'onViewClicked'");
        goToPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_del_mutli, "method 'onViewClicked'");
        delMultiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.subtitle, "method 'onViewClicked'");
        subtitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.root_address, "method 'onViewClicked'");
        rootAddressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_receipt_change, "method 'onViewClicked'");
        receiptChangeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.root_service_address, "method 'onViewClicked'");
        rootServiceAddressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_service_receipt_change, "method 'onViewClicked'");
        serviceReceiptChangeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.addAddress, "method 'onViewClicked'");
        addAddressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // addSAddress is the last of the ten views, each wired the same way to the one handler.
        view = Utils.findRequiredView(source, R.id.addSAddress, "method 'onViewClicked'");
        addServiceAddressView = view;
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
        // A second unbind throws instead of silently running on fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing each listener lets the views drop the closures that hold the fragment, and
        // nulling the fields releases the views themselves.
        allCheckBoxView.setOnClickListener(null);
        allCheckBoxView = null;
        goToPayView.setOnClickListener(null);
        goToPayView = null;
        delMultiView.setOnClickListener(null);
        delMultiView = null;
        subtitleView.setOnClickListener(null);
        subtitleView = null;
        rootAddressView.setOnClickListener(null);
        rootAddressView = null;
        receiptChangeView.setOnClickListener(null);
        receiptChangeView = null;
        rootServiceAddressView.setOnClickListener(null);
        rootServiceAddressView = null;
        serviceReceiptChangeView.setOnClickListener(null);
        serviceReceiptChangeView = null;
        addAddressView.setOnClickListener(null);
        addAddressView = null;
        addServiceAddressView.setOnClickListener(null);
        addServiceAddressView = null;
    }
}
