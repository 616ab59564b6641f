/*
 * A logistics company entry that holds only a read-only name.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 物流公司
 */
public class RefundLogisticDto implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
