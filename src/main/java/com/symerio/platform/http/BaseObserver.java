/*
 * Receives Rx events for a request whose items are HttpResut envelopes. It can show a loading
 * dialog from subscription until the stream ends. A status-1 envelope's result goes to the
 * subclass's onSuccess, and any other status goes to handleFailure. Stream errors are sorted by
 * exception type into an ExceptionReason and shown as a toast by handleException.
 * RxSchedulers.composeSchedulers delivers these callbacks on the main thread, which the dialog and
 * toasts need.
 */
package com.symerio.platform.http;

import android.content.Context;
import android.net.ParseException;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class BaseObserver<T> implements Observer {

    /**
     * Built once per observer; since dismiss drops its dialog, one observer shows a dialog at most
     * once.
     */
    private LoadingDialogHelper dialogHelper;
    private boolean showProgress;

    @Override
    public void onNext(Object o) {
        // The raw Observer interface passes Object, so any item that is not an HttpResut fails
        // here with a ClassCastException.
        handleResult((HttpResut) o);
    }

    public BaseObserver(Context context, boolean showProgress) {
        dialogHelper = new LoadingDialogHelper(context);
        this.showProgress = showProgress;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (showProgress) {
            showDialog();
        }
    }

    public abstract void onSuccess(T t);

    @Override
    public void onComplete() {
        if (showProgress) {
            hideDialog();
        }
    }

    @Override
    public void onError(Throwable e) {
        // Called with status 0 for every stream error, ahead of the type-specific toast below.
        handleFailure(0, "");
        // Rx ends a stream with either onComplete or onError, so the dialog must also be closed
        // here.
        if (showProgress) {
            hideDialog();
        }
        if (e instanceof HttpException) {     //   HTTP错误
            handleException(ExceptionReason.BAD_NETWORK);
        } else if (e instanceof ConnectException
                || e instanceof UnknownHostException) {   //   连接错误
            handleException(ExceptionReason.CONNECT_ERROR);
        } else if (e instanceof InterruptedIOException) {   //  连接超时
            handleException(ExceptionReason.CONNECT_TIMEOUT);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {   //  解析错误
            handleException(ExceptionReason.PARSE_ERROR);
        } else {
            handleException(ExceptionReason.UNKNOWN_ERROR);
        }
    }

    public void handleResult(HttpResut<T> httpResut) {
        // Status 1 is the only success code; for example status 0 or 2 goes to handleFailure with
        // the server's message.
        if (httpResut.getStatus() == 1) {
            onSuccess(httpResut.getResult());
        } else {
            handleFailure(httpResut.getStatus(), httpResut.getMsg());
        }
    }

    /**
     * Maps each reason to a toast string resource; UNKNOWN_ERROR and any unlisted value share the
     * default branch.
     */
    public void handleException(ExceptionReason reason) {
        switch (reason) {
            case CONNECT_ERROR:
                ToastUtil.getInstance().showToast(R.string.connect_error);
                break;
            case CONNECT_TIMEOUT:
                ToastUtil.getInstance().showToast(R.string.connect_timeout);
                break;
            // HTTP error responses show no toast.
            case BAD_NETWORK:
                break;
            case PARSE_ERROR:
                ToastUtil.getInstance().showToast(R.string.parse_error);
                break;
            case UNKNOWN_ERROR:
            default:
                ToastUtil.getInstance().showToast(R.string.unknown_error);
                break;
        }
    }

    public void handleFailure(int status, String message) {
        if (TextUtils.isEmpty(message)) {

        }

    }

    public void showDialog() {
        dialogHelper.show();
    }

    public void hideDialog() {
        dialogHelper.dismiss();
    }


}
