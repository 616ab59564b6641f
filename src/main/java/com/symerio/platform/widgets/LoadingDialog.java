/*
 * A non-cancellable loading dialog with a transparent window background that closes itself after a
 * timeout. show() schedules timeoutTask on a Handler, and dismiss() removes it, so a dialog
 * dismissed early leaves no pending close behind. Back presses are consumed and touches outside do
 * not cancel, so only dismiss() or the timeout closes it.
 */
package com.symerio.platform.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;

import com.symerio.platform.R;

/**
 * 自定义加载弹出框
 */
public class LoadingDialog extends Dialog {


    /**
     * 20000 ms, so an open dialog closes itself after 20 seconds.
     */
    private int timeoutMillis = 20000;
    /**
     * The Handler is created with the constructing thread's looper, so the timeout runs on that
     * thread.
     */
    private Handler handler = new Handler();
    private Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            // The isShowing() check makes the timeout do nothing if the dialog has already closed.
            if (LoadingDialog.this != null && LoadingDialog.this.isShowing()) {
                LoadingDialog.this.dismiss();
            }
        }

    };

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    private void init() {
        setCanceledOnTouchOutside(false);       //外部点击不取消
        setTitle("");
        setContentView(R.layout.dialog_loading);
        Window win = getWindow();
        win.setBackgroundDrawableResource(android.R.color.transparent);  //取消背景
        // The key listener and setCancelable(false) together keep Back from closing the dialog.
        setOnKeyListener(keyListener);
        setCancelable(false);
    }


    OnKeyListener keyListener = new OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning true consumes the first Back press; repeated events fall through, and
            // setCancelable(false) still stops them from cancelling.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }

    };


    @Override
    public void show() {
        try {
            super.show();
            if (handler != null && timeoutTask != null) {
                // Each successful show() posts one delayed close; removeCallbacks in dismiss()
                // clears every pending copy.
                handler.postDelayed(timeoutTask, timeoutMillis);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
            if (handler != null && timeoutTask != null) {
                // This is reached only if super.dismiss() did not throw; any exception is ignored.
                handler.removeCallbacks(timeoutTask);
            }
        } catch (Exception e) {
        }
    }
}
