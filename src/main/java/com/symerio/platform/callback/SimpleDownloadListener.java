/*
 * No-op adapter over OkDownload's DownloadListener3 in which every callback has an empty body,
 * from start through retry, connection and progress to each end state. Subclasses override only
 * the events they need, and any event they do not override is ignored, errors included.
 */
package com.symerio.platform.callback;

import android.support.annotation.NonNull;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;

/**
 * 空实现的下载监听，子类按需覆写
 */
public class SimpleDownloadListener extends DownloadListener3 {

    @Override
    protected void started(@NonNull DownloadTask task) {

    }

    @Override
    public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

    }

    @Override
    public void connected(@NonNull DownloadTask task, int blockIndex, long currentOffset, long totalLength) {

    }

    /**
     * Receives the current byte offset and the total length, from which callers compute a
     * percentage.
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
    protected void error(@NonNull DownloadTask task, @NonNull Exception realCause) {

    }

    @Override
    protected void warn(@NonNull DownloadTask task) {

    }
}
