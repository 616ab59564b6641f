package com.symerio.platform.callback;

import android.support.annotation.NonNull;

import com.liulishuo.okdownload.c;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

/**
 * 空实现的下载监听，子类按需覆写
 */
public class SimpleDownloadListener extends com.liulishuo.okdownload.core.g.b {

    @Override
    protected void b(@NonNull c task) {

    }

    @Override
    public void a(@NonNull c task, @NonNull ResumeFailedCause cause) {

    }

    @Override
    public void a(@NonNull c task, int blockIndex, long currentOffset, long totalLength) {

    }

    @Override
    public void a(@NonNull c task, long currentOffset, long totalLength) {

    }

    @Override
    protected void c(@NonNull c task) {

    }

    @Override
    protected void d(@NonNull c task) {

    }

    @Override
    protected void a(@NonNull c task, @NonNull Exception realCause) {

    }

    @Override
    protected void e(@NonNull c task) {

    }
}
