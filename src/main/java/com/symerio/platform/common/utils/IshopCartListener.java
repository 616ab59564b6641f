/*
 * Callback pair for confirming with an int value or cancelling.
 */
package com.symerio.platform.common.utils;

public interface IshopCartListener {

    void onConfirm(int object);

    void onCancle();
}
