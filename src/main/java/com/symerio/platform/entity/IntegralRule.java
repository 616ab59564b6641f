/*
 * Serializable pair of doubles, a base value and an integral value, kept in package-private fields
 * with plain accessors; nothing here computes with them or checks their range.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

public class IntegralRule implements Serializable {

    private static final long serialVersionUID = 7608309839997831622L;
    /**
     * 基准值
     */
    double basePayCount;
    /**
     * 积分值
     */
    double integralValue;

    public double getBasePayCount() {
        return basePayCount;
    }

    public void setBasePayCount(double basePayCount) {
        this.basePayCount = basePayCount;
    }

    public double getIntegralValue() {
        return integralValue;
    }

    public void setIntegralValue(double integralValue) {
        this.integralValue = integralValue;
    }
}
