/*
 * Callback with one method for a positive outcome and one for a negative outcome.
 */
package com.symerio.platform.callback;

public interface ActionListener {

    void onPositive();

    void onNegative();
}
