/*
 * Serializable holder of five shipment-related values (deyName, dvyFlowId, type, Goodsnum, logs),
 * each with a plain getter and setter.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

public class OrderLogisticsDto implements Serializable
{
   private static final long serialVersionUID = 1L;

    private String deyName;
    private String dvyFlowId;
    private String type;
    /**
     * Capitalized field name; setGoodsnum assigns it without this because the parameter goodsnum
     * differs in case, and bean tools see the property as goodsnum through the accessors.
     */
    private int Goodsnum;
    private String logs;

    public int getGoodsnum() {
        return Goodsnum;
    }

    public void setGoodsnum(int goodsnum) {
        Goodsnum = goodsnum;
    }

    public String getDeyName() {
        return deyName;
    }

    public void setDeyName(String deyName) {
        this.deyName = deyName;
    }

    public String getDvyFlowId() {
        return dvyFlowId;
    }

    public void setDvyFlowId(String dvyFlowId) {
        this.dvyFlowId = dvyFlowId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLogs() {
        return logs;
    }

    public void setLogs(String logs) {
        this.logs = logs;
    }
}
