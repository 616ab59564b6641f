/*
 * Holds a single spending or points entry: an amount and a remark as strings, plus a long
 * timestamp.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 消费 / 积分记录，logOrder 为 0 时是积分
 */
public class SpendDto implements Serializable {

    /**
     * Unlike the other fields, logOrder is public and has no accessor, so callers read it
     * directly.
     */
    public int logOrder;
    private String recordMoney;
    private String recordRemark;
    private long recordDate;

    public String getRecordMoney() {
        return recordMoney;
    }

    public String getRecordRemark() {
        return recordRemark;
    }

    public long getRecordDate() {
        return recordDate;
    }
}
