package com.symerio.platform.widgets;

import android.content.Context;

/**
 * The loading dialog under the names ProgressHandler uses: LoadingDialog's spinner, with its
 * 20 s auto-dismiss and back key held.
 */
public class ProgressLoading extends LoadingDialog {

    public ProgressLoading(Context context, int theme) {
        super(context, theme);
    }

    public void showLoading() {
        show();
    }

    public void hideLoading() {
        dismiss();
    }
}
