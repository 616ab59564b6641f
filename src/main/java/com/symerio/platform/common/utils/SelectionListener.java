/*
 * Callback with a cancel signal and a chosen index.
 */
package com.symerio.platform.common.utils;

public interface SelectionListener {
	void onCancel();
	void onSelected(int index);
}
