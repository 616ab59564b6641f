/*
 * Holds one delivery address as plain fields with getters. Only some fields have setters:
 * receiver, mobile, the province, city and area names with their ids, and detailAddress, so only
 * these can be changed through this class. Every field is a String except commonAddr.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressDto implements Serializable {

    /**
     * Has no setter, so an address built in code with the no-argument constructor keeps this null.
     */
    private String addrId;
    private String receiver;
    private String mobile;
    private String telphone;
    private String province;
    /**
     * Ids are Strings here, while AddrKeyValueDto keeps an id as an int, so copying a pick across
     * needs a conversion, e.g. String.valueOf(110000) gives "110000".
     */
    private String provinceId;
    private String city;
    private String cityId;
    private String area;
    private String areaId;
    private String subAdds;
    /**
     * subAdds and subAddr are two separate fields, each with its own getter; neither has a setter.
     */
    private String subAddr;
    private String specificAddr;
    private String detailAddress;
    private String userName;
    /**
     * An int with no setter, so it reads 0 when unset.
     */
    private int commonAddr;

    public String getAddrId() {
        return addrId;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getSubAdds() {
        return subAdds;
    }

    public String getSubAddr() {
        return subAddr;
    }

    public String getSpecificAddr() {
        return specificAddr;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getUserName() {
        return userName;
    }

    public int getCommonAddr() {
        return commonAddr;
    }
}
