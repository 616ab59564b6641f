/*
 * For one status value, holds two separate counts, subCounts and reserveCounts, both of which
 * default to 0 when absent.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 某状态下的订单数量
 */
public class OrderStatusBean implements Serializable {

    private int status;
    private int subCounts;
    private int reserveCounts;

    public int getStatus() {
        return status;
    }

    public int getSubCounts() {
        return subCounts;
    }

    public int getReserveCounts() {
        return reserveCounts;
    }
}
