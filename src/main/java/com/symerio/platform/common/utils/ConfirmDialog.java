package com.symerio.platform.common.utils;

import android.app.Activity;
import android.view.View;

/**
 * 确认框: TipDialog with a message and cancel / sure, under the name InboxFragment uses. The
 * listener tells the buttons apart by id (dialog_btn_sure, dialog_btn_cancel).
 */
public class ConfirmDialog extends TipDialog {

    public ConfirmDialog(Activity activity, View.OnClickListener clickListener) {
        super(activity, clickListener);
    }
}
