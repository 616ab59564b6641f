/*
 * Refundable amount for a number of goods. refundAmount is a nullable Double, while goodsCount
 * defaults to 0.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 可退款金额
 */
public class RefundAmountDetail implements Serializable {

    private int goodsCount;
    private Double refundAmount;

    public int getGoodsCount() {
        return goodsCount;
    }

    public Double getRefundAmount() {
        return refundAmount;
    }
}
