/*
 * Reuses one Toast, created lazily by the holder on the first getInstance, so each message
 * replaces the shown text instead of queuing another toast.
 */
package com.symerio.platform.common.utils;

import android.widget.Toast;

import com.symerio.platform.ui.base.BaseApplication;

/**
 * 描述: 替代系统Toast,防止多次弹出
 */
public class ToastUtil {
    private Toast toast;

    private ToastUtil() {
        // Toast.makeText needs a Looper thread, so the first getInstance must run on one, such as
        // the main thread.
        toast = Toast.makeText(BaseApplication.getAppContext(), "", Toast.LENGTH_SHORT);
    }

    public static ToastUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void showToast(int resId) {
        toast.setText(resId);
        toast.show();
    }

    public void showToast(String text) {
        toast.setText(text);
        toast.show();
    }

    private static final class InstanceHolder {
        private static final ToastUtil INSTANCE = new ToastUtil();
    }
}
