/*
 * A listener with one method for confirming and one for cancelling.
 */
package com.symerio.platform.widgets;

public interface Callback {
    void onConfirm();

    void onCancel();
}
