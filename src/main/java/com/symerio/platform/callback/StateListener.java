/*
 * Callback with no arguments that reports only the success or failure of an operation.
 */
package com.symerio.platform.callback;

public interface StateListener {

    void onSuccess();

    void onFailure();
}
