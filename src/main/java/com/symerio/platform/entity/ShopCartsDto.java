/*
 * Carries one shop's section of a shopping cart as a serializable bean. It holds the grouped cart
 * items, the coupons and freight options on offer with the one currently chosen of each, and the
 * shop's weight, volume, count, discount and cash totals. Each field is read and written only
 * through a plain getter and setter, so nothing here computes or checks a value. Every total holds
 * whatever a caller last stored, and primitive fields start at zero or false.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.List;

public class ShopCartsDto implements Serializable {

    /**
     * Fixed stream version, so a form serialized before a field is added still deserializes, with
     * the new field left at its default; changing this number makes older streams fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 7608309839997831622L;
    private long shopId;
    private String shopName;
    /**
     * The list reference is stored and returned as is, not copied, so adding to the list returned
     * by the getter changes this object; it stays null until set.
     */
    private List<GroupCarItemsDto> groupCartItems;
    private List<AppCouponDto> couponList;
    /**
     * Nothing ties this to couponList: the setter accepts any coupon, including one absent from
     * the list, or null.
     */
    private AppCouponDto currentSelectCoupon;
    private boolean freePostage;
    private double freightAmount;
    private double shopTotalWeight;
    private double shopTotalVolume;
    private int totalcount;
    /**
     * Held as text beside the numeric freightAmount; the two are set separately and this class
     * does not keep them in step.
     */
    private String mailfeeStr;
    private double discountPrice;
    private int totalIntegral;
    private boolean supportStore;
    private double couponOffPrice;
    private double redpackOffPrice;
    private double shopTotalCash;
    private int shopStatus;
    private String remark;
    private List<FreightDto> transfeeDtos;
    /**
     * Like currentSelectCoupon, this is not checked against transfeeDtos, so any FreightDto or
     * null is accepted.
     */
    private FreightDto currentSelectTransfee;
    /**
     * The accessors isChoosed and setChoosed make the JavaBeans property name choosed, not
     * isChoosed, so bean introspection reads and writes it under that name.
     */
    private boolean isChoosed;
    /**
     * Likewise isEdtor and setEdtor expose this as bean property edtor.
     */
    private boolean isEdtor;
    /**
     * Set independently of shopTotalCash, couponOffPrice and redpackOffPrice; with shopTotalCash
     * 50 and couponOffPrice 5 this still reads 0.0 until setShopActualTotalCash is called.
     */
    private double shopActualTotalCash;


    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public double getCouponOffPrice() {
        return couponOffPrice;
    }

    public List<AppCouponDto> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<AppCouponDto> couponList) {
        this.couponList = couponList;
    }

    public AppCouponDto getCurrentSelectCoupon() {
        return currentSelectCoupon;
    }

    public void setCurrentSelectCoupon(AppCouponDto currentSelectCoupon) {
        this.currentSelectCoupon = currentSelectCoupon;
    }

    public void setCouponOffPrice(double couponOffPrice) {
        this.couponOffPrice = couponOffPrice;
    }

    public FreightDto getCurrentSelectTransfee() {
        return currentSelectTransfee;
    }

    public void setCurrentSelectTransfee(FreightDto currentSelectTransfee) {
        this.currentSelectTransfee = currentSelectTransfee;
    }

    public double getRedpackOffPrice() {
        return redpackOffPrice;
    }

    public void setRedpackOffPrice(double redpackOffPrice) {
        this.redpackOffPrice = redpackOffPrice;
    }

    public double getFreightAmount() {
        return freightAmount;
    }

    public void setFreightAmount(double freightAmount) {
        this.freightAmount = freightAmount;
    }

    public boolean isFreePostage() {
        return freePostage;
    }

    public void setFreePostage(boolean freePostage) {
        this.freePostage = freePostage;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isSupportStore() {
        return supportStore;
    }

    public void setSupportStore(boolean supportStore) {
        this.supportStore = supportStore;
    }

    public int getTotalIntegral() {
        return totalIntegral;
    }

    public void setTotalIntegral(int totalIntegral) {
        this.totalIntegral = totalIntegral;
    }

    public List<FreightDto> getTransfeeDtos() {
        return transfeeDtos;
    }

    public void setTransfeeDtos(List<FreightDto> transfeeDtos) {
        this.transfeeDtos = transfeeDtos;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    public boolean isEdtor() {
        return isEdtor;
    }

    public void setEdtor(boolean edtor) {
        isEdtor = edtor;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public List<GroupCarItemsDto> getGroupCartItems() {
        return groupCartItems;
    }

    public void setGroupCartItems(List<GroupCarItemsDto> groupCartItems) {
        this.groupCartItems = groupCartItems;
    }

    public String getMailfeeStr() {
        return mailfeeStr;
    }

    public void setMailfeeStr(String mailfeeStr) {
        this.mailfeeStr = mailfeeStr;
    }

    public double getShopActualTotalCash() {
        return shopActualTotalCash;
    }

    public void setShopActualTotalCash(double shopActualTotalCash) {
        this.shopActualTotalCash = shopActualTotalCash;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getShopStatus() {
        return shopStatus;
    }

    public void setShopStatus(int shopStatus) {
        this.shopStatus = shopStatus;
    }

    public double getShopTotalCash() {
        return shopTotalCash;
    }

    public void setShopTotalCash(double shopTotalCash) {
        this.shopTotalCash = shopTotalCash;
    }

    public double getShopTotalVolume() {
        return shopTotalVolume;
    }

    public void setShopTotalVolume(double shopTotalVolume) {
        this.shopTotalVolume = shopTotalVolume;
    }

    public double getShopTotalWeight() {
        return shopTotalWeight;
    }

    public void setShopTotalWeight(double shopTotalWeight) {
        this.shopTotalWeight = shopTotalWeight;
    }

    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }
}
