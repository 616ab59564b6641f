/*
 * Supplies a transformer for compose that subscribes upstream on the IO scheduler and delivers
 * results on the Android main thread, so observers such as BaseObserver can touch dialogs and
 * views.
 */
package com.symerio.platform.http;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {

    public static <T> ObservableTransformer<HttpResut<T>, HttpResut<T>> composeSchedulers() {

        return new ObservableTransformer<HttpResut<T>, HttpResut<T>>() {
            @Override
            public ObservableSource<HttpResut<T>> apply(Observable<HttpResut<T>> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

}
