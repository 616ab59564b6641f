/*
 * Carries a user's whole cart for an order as a serializable bean. It holds a list of ShopCart
 * entries plus order-level totals for cash, freight, quantity, weight and volume, and the coupon
 * and overall discounts. It also has a cash-on-delivery flag, the delivery and service addresses,
 * the default invoice and an invoice switch. Nothing here is computed: every total holds what a
 * caller stored, and primitives start at zero or false.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserShopCarListDto implements Serializable {


    /**
     * Fixed stream version, so adding a field leaves earlier serialized forms readable, with the
     * new field at its default.
     */
    private static final long serialVersionUID = 790433533026959806L;

    /**
     * The explicit false matches the default. This field backs two accessor pairs,
     * getIsService/setIsService and isService/setService, which introspection sees as separate
     * properties isService and service. Both write the same field, so the last setter called
     * decides the value.
     */
    private boolean isService=false;
    private SerAdderssDto userServiceAddr;
    private AddressDto userAddress;
    /**
     * isNormal and setNormal expose this as bean property normal; isNotArrive likewise appears as
     * notArrive.
     */
    private boolean isNormal;

    private boolean isNotArrive;
    /**
     * Starts as an empty ArrayList, so getShopCarts is non-null until setShopCarts replaces it.
     * The setter accepts null and stores the caller's list without copying.
     */
    private List<ShopCart> shopCarts = new ArrayList<>();
    private double allDiscount;
    private boolean cod;
    private double orderActualTotal;
    private double orderFreightAmount;// 运费
    private double orderTotalCash;// 商品合计
    private int orderTotalQuanlity;// 商品数量
    private double orderTotalVolume;//订单商品总体积
    private double orderTotalWeight;//订单商品总重量
    /**
     * The only wrapper-typed amount here: it is null until set, so unboxing it into a double
     * before setPdAmount is called throws NullPointerException.
     */
    private Double pdAmount;
    private String type;
    private String userId;
    private double couponOffPrice;
    private InvoiceDto defaultInvoice;
    /**
     * An int rather than a boolean, so any value, not just 0 or 1, is stored as given.
     */
    private int switchInvoice;

    public boolean getIsService() {
        return isService;
    }

    public void setIsService(boolean isService) {
        this.isService = isService;
    }

    public int getSwitchInvoice() {
        return switchInvoice;
    }

    public void setSwitchInvoice(int switchInvoice) {
        this.switchInvoice = switchInvoice;
    }

    public InvoiceDto getDefaultInvoice() {
        return defaultInvoice;
    }

    public void setDefaultInvoice(InvoiceDto defaultInvoice) {
        this.defaultInvoice = defaultInvoice;
    }

    public double getCouponOffPrice() {
        return couponOffPrice;
    }

    public void setCouponOffPrice(double couponOffPrice) {
        this.couponOffPrice = couponOffPrice;
    }



    public SerAdderssDto getUserServiceAddr() {
        return userServiceAddr;
    }

    public void setUserServiceAddr(SerAdderssDto userServiceAddr) {
        this.userServiceAddr = userServiceAddr;
    }

    public double getAllDiscount() {
        return allDiscount;
    }

    public void setAllDiscount(double allDiscount) {
        this.allDiscount = allDiscount;
    }

    public boolean isCod() {
        return cod;
    }

    public void setCod(boolean cod) {
        this.cod = cod;
    }

    public double getOrderActualTotal() {
        return orderActualTotal;
    }

    public void setOrderActualTotal(double orderActualTotal) {
        this.orderActualTotal = orderActualTotal;
    }

    public double getOrderFreightAmount() {
        return orderFreightAmount;
    }

    public void setOrderFreightAmount(double orderFreightAmount) {
        this.orderFreightAmount = orderFreightAmount;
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

    public Double getPdAmount() {
        return pdAmount;
    }

    public void setPdAmount(Double pdAmount) {
        this.pdAmount = pdAmount;
    }

    public List<ShopCart> getShopCarts() {
        return shopCarts;
    }

    public void setShopCarts(List<ShopCart> shopCarts) {
        this.shopCarts = shopCarts;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public AddressDto getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(AddressDto userAddress) {
        this.userAddress = userAddress;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
}
