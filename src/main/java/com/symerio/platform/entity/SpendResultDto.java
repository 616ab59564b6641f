/*
 * Wraps the paged recharge records in a single PageSupportDto field, readable only through its
 * getter.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 消费记录分页
 */
public class SpendResultDto implements Serializable {

    private PageSupportDto recharges;

    public PageSupportDto getRecharges() {
        return recharges;
    }
}
