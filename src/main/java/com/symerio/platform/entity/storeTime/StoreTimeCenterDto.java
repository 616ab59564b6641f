/*
 * Holds one stored-time service entry: ids, product, shop and site names, the service type, the
 * remaining time, and where the service takes place, with coordinates. Every field is read-only
 * through getters.
 */
package com.symerio.platform.entity.storeTime;

import java.io.Serializable;

/**
 * 储时服务
 */
public class StoreTimeCenterDto implements Serializable {

    private String id;
    private String prodId;
    private String prodName;
    private String pic;
    private String shopName;
    private String siteName;
    private String serveType;
    /**
     * remainingTime is a primitive double, so a missing value reads as 0.0 rather than null; no
     * unit is fixed in this class.
     */
    private double remainingTime;
    private String serveAddress;
    private String specificAddr;
    /**
     * lat and lng are strings, so they must be parsed before use as coordinates, and parsing fails
     * on empty or non-numeric text.
     */
    private String lat;
    private String lng;

    public String getId() {
        return id;
    }

    public String getProdId() {
        return prodId;
    }

    public String getProdName() {
        return prodName;
    }

    public String getPic() {
        return pic;
    }

    public String getShopName() {
        return shopName;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getServeType() {
        return serveType;
    }

    public double getRemainingTime() {
        return remainingTime;
    }

    public String getServeAddress() {
        return serveAddress;
    }

    public String getSpecificAddr() {
        return specificAddr;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
