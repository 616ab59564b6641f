package com.symerio.platform.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.symerio.platform.callback.DownloadCallback;
import com.symerio.platform.common.UpdateManager;

/**
 * 版本更新提示框: shows what the new version brings and starts the download through UpdateManager.
 * A forced update has no cancel button and cannot be closed with the back key.
 */
public class UpdateDialogHelper {

    /**
     * 立即更新 downloads with UpdateManager's progress dialog and then opens the installer.
     */
    public static void showSimpleUpdateDialog(Activity activity, String content, final String url,
                                              boolean isForceUpdate) {
        show(activity, content, isForceUpdate, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UpdateManager.getInstance().downloadWithProgress(url);
            }
        }, null);
    }

    /**
     * 立即更新 downloads and reports start, progress and the result to the callback. 以后再说
     * reports onCancel.
     */
    public static void showUpdateDialog(Activity activity, String content, final String url,
                                        boolean isForceUpdate, final DownloadCallback callback) {
        show(activity, content, isForceUpdate, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UpdateManager.getInstance().downloadApk(url, callback);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * Nothing is shown without a live activity.
     */
    private static void show(Activity activity, String content, boolean isForceUpdate,
                             DialogInterface.OnClickListener updateListener,
                             DialogInterface.OnClickListener cancelListener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(content)
                .setPositiveButton("立即更新", updateListener)
                .setCancelable(!isForceUpdate);
        if (!isForceUpdate) {
            builder.setNegativeButton("以后再说", cancelListener);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(!isForceUpdate);
        dialog.show();
    }
}
