/*
 * Result of a permission request; on denial, the refused permission names are passed.
 */
package com.symerio.platform.interfaces;

import java.util.List;

public interface PermissionListener {
    //同意权限
    void onGranted();

    //禁止权限
    void onDenied(List<String> deniedList);
}
