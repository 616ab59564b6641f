/*
 * Serializable pair of CouponBean lists, one per availability; the getters return the stored list
 * references, so edits made through them change this object.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.List;

public class CouponListDto implements Serializable {

    /**
     * The fixed serialVersionUID keeps the stream id stable across compatible field changes.
     */
    private static final long serialVersionUID = 988070528527848996L;
    private List<CouponBean> disableUserCouponList;//不可选
    private List<CouponBean> usableUserCouponList;// 可选

    public List<CouponBean> getDisableUserCouponList() {
        return disableUserCouponList;
    }

    public void setDisableUserCouponList(List<CouponBean> disableUserCouponList) {
        this.disableUserCouponList = disableUserCouponList;
    }

    public List<CouponBean> getUsableUserCouponList() {
        return usableUserCouponList;
    }

    public void setUsableUserCouponList(List<CouponBean> usableUserCouponList) {
        this.usableUserCouponList = usableUserCouponList;
    }
}
