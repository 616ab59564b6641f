/*
 * A service item awaiting booking, with a name, attribute, picture, serve type, totalCount and
 * surplusCount. The two counts are independent fields, and nothing here keeps surplusCount at or
 * below totalCount.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 待预约的服务项
 */
public class SerItemDto implements Serializable {

    private String id;
    private String itemName;
    private String attribute;
    private String pic;
    private int serveType;
    private int totalCount;
    private int surplusCount;

    public String getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getPic() {
        return pic;
    }

    public int getServeType() {
        return serveType;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getSurplusCount() {
        return surplusCount;
    }
}
