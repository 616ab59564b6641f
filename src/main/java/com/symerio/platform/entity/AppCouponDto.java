/*
 * Serializable type with no fields or methods, so an instance carries no data.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

public class AppCouponDto implements Serializable {
}
