/*
 * Serializable pair of an order number and a float total amount, each with a plain getter and
 * setter; float holds about seven significant digits.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

public class PayInfo implements Serializable {

    private String subNumber;
    private float totalAmount;

    public String getSubNumber() {
        return subNumber;
    }

    public void setSubNumber(String subNumber) {
        this.subNumber = subNumber;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }
}
