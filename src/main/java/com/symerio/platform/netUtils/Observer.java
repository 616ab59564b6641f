/*
 * RxJava 2 observer in which every callback does nothing, meant to be subclassed so only the
 * needed callbacks are overridden. onComplete forwards to onCompleted, so a subclass may override
 * either one.
 */
package com.symerio.platform.netUtils;

import io.reactivex.disposables.Disposable;

public class Observer<T> implements io.reactivex.Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
        onCompleted();
    }

    public void onCompleted() {
    }

}
