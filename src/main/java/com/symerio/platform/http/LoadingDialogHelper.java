/*
 * Owns one animated loading dialog built from a context, showing it only when it is not already
 * visible and discarding it after the first dismissal.
 */
package com.symerio.platform.http;

import android.content.Context;

import com.symerio.platform.R;
import com.symerio.platform.widgets.AnimationLoadingDialog;

public class LoadingDialogHelper {

    private AnimationLoadingDialog dialog;

    public LoadingDialogHelper(Context context) {
        // With a null context no dialog is made, and show and dismiss then do nothing.
        if (dialog == null && context != null) {
            dialog = new AnimationLoadingDialog(context, R.style.LightProgressDialog);
        }
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.showWithAnimation();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismissWithAnimation();
            // Dropping the reference makes every later show call a no-op.
            dialog = null;
        }
    }
}
