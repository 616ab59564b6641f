/*
 * Per-shop slice of a shopping cart: the shop's identity and status, its plain and package items,
 * freight templates and the selected one, a coupon list, and money fields for totals, discounts,
 * coupon and red-packet deductions and freight. The class only stores values; no method computes
 * totals, freight or discounts, so whoever fills it must keep shopTotalCash, the deduction fields
 * and shopActualTotalCash consistent. List getters return the stored list itself, so changes made
 * through them show up in the cart. discountPrice and shopActualTotalCash each have int and double
 * setters that write the same double field.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.List;

public class ShopCart implements Serializable {

	/**
	 * Stream version id; changing it breaks deserialization of carts serialized earlier.
	 */
	private static final long serialVersionUID = 7608309839997831622L;

	private double couponOffPrice;
	/**
	 * Package items live here and plain items live in cartItems; totalcount is not recomputed from
	 * either list.
	 */
	private List<GroupCarItem> groupCartItems;// 处理套餐的数据
	private double redpackOffPrice;
	private List<FreightDto> fixedTransportTransfeeDtos;

	/**
	 * 折扣后价格
	 */
	private double discountPrice;

	/**
	 * 购物车中的产品
	 */
	private List<ShopCartItem> cartItems;// 非套餐数据

	/**
	 * 选中的供货地区模板
	 */
	private FreightDto currentSelectTransfee;

	/**
	 * 店铺有货规
	 */
	private List<FreightDto> transfeeDtos;

	/**
	 * 运费
	 */
	private double freightAmount;

	/**
	 * 是否包邮
	 */
	private boolean freePostage;

	/**
	 * 实际总金额,如果优惠后,则 与 跟待优惠价格有差异
	 */
	private double shopActualTotalCash;

	/**
	 * 店铺ID
	 */
	private int shopId;

	/**
	 * 商品总量
	 */
	private int totalcount;

	/**
	 * 店铺名称
	 */
	private String shopName;

	/**
	 * 店铺的状态 0 不可用 1 可用
	 */
	private int shopStatus;

	/**
	 * 总金额,未处理优惠
	 */
	private double shopTotalCash;

	/**
	 * 总体积
	 */
	private int shopTotalVolume;

	/**
	 * 总重量
	 */
	private int shopTotalWeight;

	/**
	 * 商品状态 (-2 已删除 -1:未通过 0:待审核 1:已发布 2:已下架 3:违规下架 4:推荐）
	 * 
	 */
	private int status;

	/**
	 * 是否支持自提
	 */
	private boolean supportStore;

	/**
	 * 送积分
	 */
	private int totalIntegral;

	public double getCouponOffPrice() {
		return couponOffPrice;
	}

	public void setCouponOffPrice(double couponOffPrice) {
		this.couponOffPrice = couponOffPrice;
	}

	public List<GroupCarItem> getGroupCartItems() {
		return groupCartItems;
	}

	public void setGroupCartItems(List<GroupCarItem> groupCartItems) {
		this.groupCartItems = groupCartItems;
	}

	public double getRedpackOffPrice() {
		return redpackOffPrice;
	}

	public void setRedpackOffPrice(double redpackOffPrice) {
		this.redpackOffPrice = redpackOffPrice;
	}

	public List<FreightDto> getFixedTransportTransfeeDtos() {
		return fixedTransportTransfeeDtos;
	}

	public void setFixedTransportTransfeeDtos(List<FreightDto> fixedTransportTransfeeDtos) {
		this.fixedTransportTransfeeDtos = fixedTransportTransfeeDtos;
	}

	/**
	 * @param discountPrice
	 *            the discountPrice to set
	 */
	public void setDiscountPrice(double discountPrice) {
		this.discountPrice = discountPrice;
	}

	/**
	 * @param shopActualTotalCash
	 *            the shopActualTotalCash to set
	 */
	public void setShopActualTotalCash(double shopActualTotalCash) {
		this.shopActualTotalCash = shopActualTotalCash;
	}

	/**
	 * Declared among the methods but an ordinary instance field like the rest; null until
	 * setCouponList is called.
	 */
	private List<AppCouponDto> couponList;

	public List<AppCouponDto> getCouponList() {
		return couponList;
	}

	public void setCouponList(List<AppCouponDto> couponList) {
		this.couponList = couponList;
	}

	public double getDiscountPrice() {
		return discountPrice;
	}

	public List<ShopCartItem> getCartItems() {
		return cartItems;
	}

	public void setCartItems(List<ShopCartItem> cartItems) {
		this.cartItems = cartItems;
	}

	public FreightDto getCurrentSelectTransfee() {
		return currentSelectTransfee;
	}

	/**
	 * Not checked to be one of transfeeDtos or fixedTransportTransfeeDtos; the caller keeps that
	 * link.
	 */
	public void setCurrentSelectTransfee(FreightDto currentSelectTransfee) {
		this.currentSelectTransfee = currentSelectTransfee;
	}

	public List<FreightDto> getTransfeeDtos() {
		return transfeeDtos;
	}

	public void setTransfeeDtos(List<FreightDto> transfeeDtos) {
		this.transfeeDtos = transfeeDtos;
	}

	/**
	 * Overload of setDiscountPrice(double) writing the same field; an int argument selects this
	 * one and widens it, so 5 becomes 5.0.
	 */
	public void setDiscountPrice(int discountPrice) {
		this.discountPrice = discountPrice;
	}

	public boolean isFreePostage() {
		return freePostage;
	}

	/**
	 * Independent of freightAmount; setting this true leaves any stored freight amount unchanged.
	 */
	public void setFreePostage(boolean freePostage) {
		this.freePostage = freePostage;
	}

	public double getFreightAmount() {
		return freightAmount;
	}

	public void setFreightAmount(double freightAmount) {
		this.freightAmount = freightAmount;
	}

	public double getShopActualTotalCash() {
		return shopActualTotalCash;
	}

	/**
	 * Same pattern as the int setDiscountPrice: writes the double field, so an int total of 120 is
	 * stored as 120.0.
	 */
	public void setShopActualTotalCash(int shopActualTotalCash) {
		this.shopActualTotalCash = shopActualTotalCash;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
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

	/**
	 * An unset cart holds 0, which the listed codes treat as an unavailable shop.
	 */
	public void setShopStatus(int shopStatus) {
		this.shopStatus = shopStatus;
	}

	public double getShopTotalCash() {
		return shopTotalCash;
	}

	public void setShopTotalCash(double shopTotalCash) {
		this.shopTotalCash = shopTotalCash;
	}

	public int getShopTotalVolume() {
		return shopTotalVolume;
	}

	public void setShopTotalVolume(int shopTotalVolume) {
		// Volume and weight are ints, so a fractional total has to be cast first, which truncates;
		// for example 2.9 becomes 2.
		this.shopTotalVolume = shopTotalVolume;
	}

	public int getShopTotalWeight() {
		return shopTotalWeight;
	}

	public void setShopTotalWeight(int shopTotalWeight) {
		this.shopTotalWeight = shopTotalWeight;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Default 0 matches the listed pending-review code, so a cart never given a status reads as
	 * pending.
	 */
	public void setStatus(int status) {
		this.status = status;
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

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

}
