/*
 * Serializable freight option with a mode, a description and a delivery amount held as a double.
 * selected is the only mutable field, so options in a list can be marked in place.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 运费方式
 */
public class FreightDto implements Serializable {

    private String freightMode;
    private String desc;
    private double deliveryAmount;
    private boolean selected;

    public String getFreightMode() {
        return freightMode;
    }

    public String getDesc() {
        return desc;
    }

    public double getDeliveryAmount() {
        return deliveryAmount;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes only this instance and never clears the other options, so a caller that wants a
     * single choice must unset the previous one.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
