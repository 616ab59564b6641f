/*
 * Read-only record of one browsed product. The date is a raw long, so callers must format it
 * themselves before they display it.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 浏览足迹
 */
public class FootMarkDto implements Serializable {

    private String productId;
    private String productName;
    private long date;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public long getDate() {
        return date;
    }
}
