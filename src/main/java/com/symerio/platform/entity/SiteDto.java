/*
 * Holds one service site's identity, owning shop, business text, phone and address as plain
 * strings, each with a getter and a setter. Because it is Serializable, an instance can be written
 * with Java serialization, for example as an Intent extra. The address is kept in five separate
 * parts (province, city, area, detailAddr, specificAddr), and nothing here joins them, so callers
 * must compose any display text themselves.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 服务站点
 */
public class SiteDto implements Serializable {

    /**
     * id is a String, not a number, so compare it with equals rather than ==.
     */
    private String id;
    private String shopId;
    private String name;
    private String shopName;
    private String business;
    /**
     * The field and its accessors are spelled telphone; renaming any of them changes the property
     * name that reflection-based mappers see.
     */
    private String telphone;
    private String province;
    private String city;
    private String area;
    /**
     * detailAddr and specificAddr are independent fields with no rule linking them here, so each
     * must be set on its own.
     */
    private String detailAddr;
    private String specificAddr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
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

    public String getDetailAddr() {
        return detailAddr;
    }

    public void setDetailAddr(String detailAddr) {
        this.detailAddr = detailAddr;
    }

    public String getSpecificAddr() {
        return specificAddr;
    }

    public void setSpecificAddr(String specificAddr) {
        this.specificAddr = specificAddr;
    }
}
