/*
 * Selection state for one cart line: the basketId as a String and checkSts as an int. Both are
 * settable, so instances can be built locally, one per basket entry.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 购物车商品的选中状态
 */
public class Params implements Serializable {

    private String basketId;
    private int checkSts;

    public String getBasketId() {
        return basketId;
    }

    public void setBasketId(String basketId) {
        this.basketId = basketId;
    }

    public int getCheckSts() {
        return checkSts;
    }

    public void setCheckSts(int checkSts) {
        this.checkSts = checkSts;
    }
}
