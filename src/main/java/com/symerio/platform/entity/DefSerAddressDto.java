/*
 * Holds a default service address as read-only Strings, including its coordinates.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 默认服务地址
 */
public class DefSerAddressDto implements Serializable {

    private String id;
    private String area;
    private String specificAddr;
    /**
     * lat and lng are Strings; Double.parseDouble throws NumberFormatException on text that is not
     * a number and NullPointerException on null.
     */
    private String lat;
    private String lng;

    public String getId() {
        return id;
    }

    public String getArea() {
        return area;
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
