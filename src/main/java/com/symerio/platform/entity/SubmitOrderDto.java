/*
 * Carries the values for submitting an order's payment: order number, available balance, total
 * amount, pay code and description, all held as Strings.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

public class SubmitOrderDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * subNumber, availablePredeposit, totalAmount and payCode are public, so code can write them
     * directly and bypass the setters; subjects alone is private.
     */
    public String subNumber;//订单编号

    public String availablePredeposit;//账户余额
    public String totalAmount;//总金额
    public String payCode;//付款方式
    private String subjects;//描述

    public String getSubNumber() {
        return subNumber;
    }

    public void setSubNumber(String subNumber) {
        this.subNumber = subNumber;
    }

    public String getSubjects() {
        return subjects;
    }

    public void setSubjects(String subjects) {
        this.subjects = subjects;
    }

    public String getAvailablePredeposit() {
        return availablePredeposit;
    }

    public void setAvailablePredeposit(String availablePredeposit) {
        this.availablePredeposit = availablePredeposit;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }
}
