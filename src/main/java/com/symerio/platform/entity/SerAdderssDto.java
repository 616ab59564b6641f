/*
 * A service address with a receiver, two phone numbers, province, city, area, sub and specific
 * address, coordinates and two flags. The location fields and the common flag are settable, so an
 * address can be edited field by field, while id, receiver, the phones and hasSite are read-only.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 服务地址
 */
public class SerAdderssDto implements Serializable {

    /**
     * id, receiver, mobile and telphone have no setters, so an edited copy keeps the values it was
     * loaded with.
     */
    private String id;
    private String receiver;
    private String mobile;
    private String telphone;
    private String province;
    private String city;
    private String area;
    private String subAddr;
    private String specificAddr;
    /**
     * lat and lng are kept as text exactly as set, and nothing here checks that they parse or lie
     * in range.
     */
    private String lat;
    private String lng;
    /**
     * common has a setter but hasSite does not, so hasSite can only come from the data.
     */
    private boolean common;
    private boolean hasSite;

    public String getId() {
        return id;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getSubAddr() {
        return subAddr;
    }

    public void setSubAddr(String subAddr) {
        this.subAddr = subAddr;
    }

    public String getSpecificAddr() {
        return specificAddr;
    }

    public void setSpecificAddr(String specificAddr) {
        this.specificAddr = specificAddr;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public boolean isCommon() {
        return common;
    }

    public void setCommon(boolean common) {
        this.common = common;
    }

    public boolean isHasSite() {
        return hasSite;
    }
}
