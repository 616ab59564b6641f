/*
 * Holds a coupon's read-only fields: names as Strings, two Double amounts and an end date as a
 * long.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 优惠券 / 红包
 */
public class CouponDto implements Serializable {

    private String id;
    private String couponName;
    private String shopName;
    private String siteName;
    /**
     * fullPrice and offPrice are Doubles that are null when unset, so check them before unboxing
     * into the double that PriceUtils takes.
     */
    private Double fullPrice;
    private Double offPrice;
    private long endDate;

    public String getId() {
        return id;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getShopName() {
        return shopName;
    }

    public String getSiteName() {
        return siteName;
    }

    public Double getFullPrice() {
        return fullPrice;
    }

    public Double getOffPrice() {
        return offPrice;
    }

    public long getEndDate() {
        return endDate;
    }
}
