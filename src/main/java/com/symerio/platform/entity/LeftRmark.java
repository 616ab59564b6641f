/*
 * Remark for one shop in a submitted order. shopId has a setter but no getter, so only reflective
 * serialization can read it back.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 提交订单时每个店铺的留言
 */
public class LeftRmark implements Serializable {

    private int shopId;
    private String left;

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }
}
