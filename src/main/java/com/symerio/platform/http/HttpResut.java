/*
 * Generic response envelope typed by its payload T. A missing status stays 0, which differs from
 * the success value 1.
 */
package com.symerio.platform.http;

/**
 * 接口返回的统一结构：status 为 1 表示成功，result 为数据，msg 为服务端提示。
 */
public class HttpResut<T> {

    private int status;
    private String msg;
    private T result;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
