/*
 * Holds two read-only Strings for an order's delivery, delName and dvyFlowId, each null when
 * unset.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 订单配送信息
 */
public class DeliveryDto implements Serializable {

    private String delName;
    private String dvyFlowId;

    public String getDelName() {
        return delName;
    }

    public String getDvyFlowId() {
        return dvyFlowId;
    }
}
