/*
 * Popup choice callback with two options, photo and scan.
 */
package com.symerio.platform.interfaces;

public interface PopClickListener {
    void onPhoto();

    void onScan();
}
