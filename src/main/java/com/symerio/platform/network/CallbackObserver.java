/*
 * An RxJava Observer that ignores subscription, values and errors, and calls the overridable
 * onFinished hook only when the stream completes.
 */
package com.symerio.platform.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class CallbackObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T value) {

    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
        onFinished();
    }

    public void onFinished(){
    }
}
