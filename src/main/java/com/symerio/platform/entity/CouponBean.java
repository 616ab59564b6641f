/*
 * Serializable description of one coupon: ids, name, picture, provider, type, end time, two price
 * amounts, a flag text and a selection state, each held as given by plain accessors with no checks
 * or derived values.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

public class CouponBean implements Serializable {

    /**
     * An explicit serialVersionUID keeps the stream id fixed, so compatible field additions still
     * read coupons serialized earlier; changing this number breaks that.
     */
    private static final long serialVersionUID = -788070528527848996L;
    private String couponId;
    private String couponName;
    private String couponPic;
    private String couponProvider;
    private String couponType;
    private long endDate;
    /**
     * fullPrice and offPrice are stored independently; nothing in this class relates the two or
     * checks their sign.
     */
    private double fullPrice;
    private String flag;//优惠描述
    private double offPrice;
    /**
     * selectSts is an int code with no range check here and reads 0 until set.
     */
    private int selectSts;
    /**
     * userCouponId is a separate string from couponId; this class neither links nor compares them.
     */
    private String userCouponId;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponPic() {
        return couponPic;
    }

    public void setCouponPic(String couponPic) {
        this.couponPic = couponPic;
    }

    public String getCouponProvider() {
        return couponProvider;
    }

    public void setCouponProvider(String couponProvider) {
        this.couponProvider = couponProvider;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public double getFullPrice() {
        return fullPrice;
    }

    public void setFullPrice(double fullPrice) {
        this.fullPrice = fullPrice;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public double getOffPrice() {
        return offPrice;
    }

    public void setOffPrice(double offPrice) {
        this.offPrice = offPrice;
    }

    public int getSelectSts() {
        return selectSts;
    }

    public void setSelectSts(int selectSts) {
        this.selectSts = selectSts;
    }

    public String getUserCouponId() {
        return userCouponId;
    }

    public void setUserCouponId(String userCouponId) {
        this.userCouponId = userCouponId;
    }
}
