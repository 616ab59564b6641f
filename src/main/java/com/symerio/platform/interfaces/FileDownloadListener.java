/*
 * Download listener for the okdownload library that overrides every callback of DownloadListener3
 * with an empty body, so by itself it ignores every task event. A subclass can override only the
 * events it needs, such as progress or completed, without writing stubs for the rest.
 */
package com.symerio.platform.interfaces;

import android.support.annotation.NonNull;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;

public class FileDownloadListener extends DownloadListener3 {
    @Override
    protected void started(@NonNull DownloadTask task) {

    }

    @Override
    public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {

    }

    /**
     * currentOffset and totalLength arrive as raw counts, not a percentage, so a caller that wants
     * a percent must compute it.
     */
    @Override
    public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {

    }

    @Override
    protected void completed(@NonNull DownloadTask task) {

    }

    @Override
    protected void canceled(@NonNull DownloadTask task) {

    }

    @Override
    protected void error(@NonNull DownloadTask task, @NonNull Exception e) {

    }

    @Override
    protected void warn(@NonNull DownloadTask task) {

    }

    @Override
    public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

    }
}
