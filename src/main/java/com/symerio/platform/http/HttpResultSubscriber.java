/*
 * Adapts an RxJava observer of HttpResut responses into success, failure and exception callbacks
 * for subclasses. onSubscribe shows a loading dialog when isLoading is set, and onComplete or
 * onError hide it through the ProgressHandler built in the constructor. onNext splits responses by
 * status code. onError maps the throwable to an ExceptionReason, and onException turns most
 * reasons into a toast.
 */
package com.symerio.platform.http;

import android.content.Context;
import android.net.ParseException;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class HttpResultSubscriber<T> implements Observer<HttpResut<T>> {


    /**
     * Status value that marks a successful response; any other status, e.g. 0 or 2, is routed to
     * onFail along with the server's message.
     */
    private static final int REQUEST_OK = 1;

    private ProgressHandler mProgressHandler;

    /**
     * Set once at construction; it controls both showing the dialog on subscribe and hiding it on
     * complete or error.
     */
    private boolean isLoading;

    public HttpResultSubscriber(Context context,boolean isLoading){
        mProgressHandler = new ProgressHandler(context);
        this.isLoading = isLoading;
    }


    @Override
    public void onSubscribe(Disposable d) {
        if(isLoading){
            showProgressDialog();
        }
    }

    @Override
    public void onComplete() {
        if(isLoading){
            dismissProgressDialog();
        }
    }

    @Override
    public void onError(Throwable e) {
        // onFail runs first with code 0 and a fixed message, so a subclass gets a failure callback
        // for every error before the exception-specific handling.
        onFail(0,"错误");
        if(isLoading){
            dismissProgressDialog();
        }
        // Checks run in order and stop at the first match; retrofit's HttpException covers non-2xx
        // responses, and InterruptedIOException also catches socket timeouts, which are its
        // subclass.
        if (e instanceof HttpException) {             //HTTP错误
            onException(ExceptionReason.BAD_NETWORK);
        } else if (e instanceof ConnectException
                || e instanceof UnknownHostException) {   //连接错误
            onException(ExceptionReason.CONNECT_ERROR);
        }else if(e instanceof InterruptedIOException){   //连接超时
            onException(ExceptionReason.CONNECT_TIMEOUT);
        } else if(e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            onException(ExceptionReason.PARSE_ERROR);
        }else {
            onException(ExceptionReason.UNKNOWN_ERROR);
        }
    }

    @Override
    public void onNext(HttpResut<T> httpResut) {
        // Only status 1 reaches onSuccess with the result payload; e.g. a response with status 0
        // and message "x" becomes onFail(0, "x").
        if(httpResut.getStatus() == REQUEST_OK){
            onSuccess(httpResut.getResult());
        }else {
            onFail(httpResut.getStatus(),httpResut.getMsg());
        }
    }

    public abstract void onSuccess(T t);

    //更新数据
    public void upDateData(T t) {
    }
    /**
     * 请求异常
     * @param reason
     */
    public void onException(ExceptionReason reason){
        // BAD_NETWORK shows no toast; every other reason, including any unlisted one through
        // default, shows a string resource toast.
        switch (reason){

            case CONNECT_ERROR:
                ToastUtils.getInstance().showToast(R.string.connect_error);
                break;

            case CONNECT_TIMEOUT:
                ToastUtils.getInstance().showToast(R.string.connect_timeout);
                break;

            case BAD_NETWORK:
                break;

            case PARSE_ERROR:
                ToastUtils.getInstance().showToast(R.string.parse_error);
                break;

            case UNKNOWN_ERROR:
            default:
                ToastUtils.getInstance().showToast(R.string.unknown_error);
                break;
        }
    }

    /**
     * 请求失败
     * @param code
     * @param msg
     */
    public void onFail(int code,String msg){
        if(!TextUtils.isEmpty(msg)){
        }
    }

    //加载进度弹出
    public  void showProgressDialog(){
       mProgressHandler.showProgressDialog();
    }

    //移除progressDialog
    public void dismissProgressDialog(){
        mProgressHandler.dismissProgressDialog();
    }
}
