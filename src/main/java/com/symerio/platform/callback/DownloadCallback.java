/*
 * Callback that reports a download's start, progress percent, finished APK file, error message or
 * cancellation.
 */
package com.symerio.platform.callback;

import java.io.File;

public interface DownloadCallback {

    void onStart();

    void onProgress(int progress);

    void onSuccess(File apkFile);

    void onFailure(String errMsg);

    void onCancel();
}
