// Stand-in written for this project: stands in for AndPermission's permission listener type, which
// the served com.yanzhenjie.permission:support 2.0.1 does not hold. HomeFragment only declares a
// field of this type and never calls it, so it has no members.
package com.yanzhenjie.permission;

public interface PermissionListener {
}
