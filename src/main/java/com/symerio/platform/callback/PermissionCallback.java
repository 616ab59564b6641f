/*
 * Result callback for a permission request: onGranted, or onDenied with a list of permission
 * strings.
 */
package com.symerio.platform.callback;

import java.util.List;

public interface PermissionCallback {

    void onGranted();

    void onDenied(List<String> permission);
}
