/*
 * One points-log entry: the add time as a long, the point count as an int and a text description.
 * It has getters only.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 积分明细
 */
public class IntegralDto implements Serializable {

    private long addTime;
    private int integralNum;
    private String logDesc;

    public long getAddTime() {
        return addTime;
    }

    public int getIntegralNum() {
        return integralNum;
    }

    public String getLogDesc() {
        return logDesc;
    }
}
