package com.symerio.platform.common.utils;

/**
 * MainActivity only declares a field of this type and never uses it.
 */
public class RequestHelper {
}
