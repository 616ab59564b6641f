/*
 * Callbacks for one file download: start, integer progress, finished file, error text and cancel.
 */
package com.symerio.platform.interfaces;

import java.io.File;

public interface DownloadListener {
    void onStart();

    void onProgress(int num);

    void onFinish(File file);

    void onError(String error);

    void onCancel();
}
