/*
 * Holds a user's cart as a list of ShopCartsDto shop sections, plus order-wide flags, addresses,
 * user id and name, and totals for cash, quantity, volume and weight. There is a getter and setter
 * per field. Nothing is summed here: orderTotalCash keeps whatever was set, even if the shops'
 * shopTotalCash values add up differently.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserShopCartListDto implements Serializable {

    /**
     * The same number appears in UserShopCarListDto, but serialization matches it per class name,
     * so the shared value does not let one class read the other's stream.
     */
    private static final long serialVersionUID = 790433533026959806L;
    /**
     * Unlike UserShopCarListDto, there is one accessor pair, exposed as bean property service;
     * isNormal and isNotArrive likewise appear as normal and notArrive.
     */
    private boolean isService;
    private SerAdderssDto userServiceAddr;
    private AddressDto userAddress;
    private boolean isNormal;
    private boolean isNotArrive;

    /**
     * Empty ArrayList by default, so the getter is non-null until setShopCarts is given null; the
     * list is shared with callers, not copied.
     */
    private List<ShopCartsDto> shopCarts = new ArrayList<>();
    private double allDiscount;
    /**
     * Set independently of orderTotalCash and allDiscount: with orderTotalCash 100 and allDiscount
     * 10, this still reads 0.0 until setOrderActualTotal is called.
     */
    private double orderActualTotal;

    private double orderTotalCash;// 商品合计
    private int orderTotalQuanlity;// 商品数量
    private double orderTotalVolume;//订单商品总体积
    private double orderTotalWeight;//订单商品总重量

    private String type;
    private String userId;
    private String userName;

    public SerAdderssDto getUserServiceAddr() {
        return userServiceAddr;
    }

    public void setUserServiceAddr(SerAdderssDto userServiceAddr) {
        this.userServiceAddr = userServiceAddr;
    }

    public AddressDto getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(AddressDto userAddress) {
        this.userAddress = userAddress;
    }

    public boolean isNormal() {
        return isNormal;
    }

    public void setNormal(boolean normal) {
        isNormal = normal;
    }

    public boolean isService() {
        return isService;
    }

    public void setService(boolean service) {
        isService = service;
    }

    public boolean isNotArrive() {
        return isNotArrive;
    }

    public void setNotArrive(boolean notArrive) {
        isNotArrive = notArrive;
    }

    public List<ShopCartsDto> getShopCarts() {
        return shopCarts;
    }

    public void setShopCarts(List<ShopCartsDto> shopCarts) {
        this.shopCarts = shopCarts;
    }

    public double getAllDiscount() {
        return allDiscount;
    }

    public void setAllDiscount(double allDiscount) {
        this.allDiscount = allDiscount;
    }

    public double getOrderActualTotal() {
        return orderActualTotal;
    }

    public void setOrderActualTotal(double orderActualTotal) {
        this.orderActualTotal = orderActualTotal;
    }

    public double getOrderTotalCash() {
        return orderTotalCash;
    }

    public void setOrderTotalCash(double orderTotalCash) {
        this.orderTotalCash = orderTotalCash;
    }

    public int getOrderTotalQuanlity() {
        return orderTotalQuanlity;
    }

    public void setOrderTotalQuanlity(int orderTotalQuanlity) {
        this.orderTotalQuanlity = orderTotalQuanlity;
    }

    public double getOrderTotalVolume() {
        return orderTotalVolume;
    }

    public void setOrderTotalVolume(double orderTotalVolume) {
        this.orderTotalVolume = orderTotalVolume;
    }

    public double getOrderTotalWeight() {
        return orderTotalWeight;
    }

    public void setOrderTotalWeight(double orderTotalWeight) {
        this.orderTotalWeight = orderTotalWeight;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
