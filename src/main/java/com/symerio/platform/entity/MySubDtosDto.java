/*
 * Serializable record of one sub-order: ids, user and shop names, money amounts, product count,
 * order kind, invoice flag and two item lists, one of ServiceSubOrderItemDto and one of
 * SubOrderItemDto. Every accessor stores or returns its field unchanged; no amount is derived from
 * another here, and the lists are handed over by reference, so callers share them with this
 * object.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the fields; any field change alters
 * it, and sub-orders serialized earlier then fail to load.
 */
public class MySubDtosDto implements Serializable {

	private int productNums;
	/**
	 * freightAmount and distCommisAmount are ints while the other amounts are floats, so a caller
	 * holding a fractional value must cast or round it before setting these two.
	 */
	private int freightAmount;
	private String addrOrderId;
	private String subNum;				// 子订单号
	private String userId;				// 用户id
	private String userName;			// 用户名称
	/**
	 * total, actualTotal and the price adjustments are independent floats; setting one leaves the
	 * rest unchanged, so actualTotal is only as current as its last setter call.
	 */
	private float total;				// 总值
	private float actualTotal;			// 实际总额
	private float discountPrice;
	private float couponOffPrice;		// 优惠卷调整金额
	private float redpackOffPrice;		// 红包抵扣金额
	private String shopName;			// 商家名称
	private String orderRemark;			// 定单备注
	/**
	 * kind and isNeedInvoice are int codes with no range check here; unset, they read 0.
	 */
	private int	   kind;				// 定单类型
	private String prodName;			// 商品名称
	private int    isNeedInvoice;		// 是否需要发票
	private int distCommisAmount;	//预计分销佣金

	/**
	 * Both lists stay null until their setters run, so readers may get null as well as an empty
	 * list.
	 */
	private List<ServiceSubOrderItemDto> serviceSubOrderItemDtos;
	private List<SubOrderItemDto> subOrderItemDtos;

	public String getOrderRemark() {
		return orderRemark;
	}
	public void setOrderRemark(String orderRemark) {
		this.orderRemark = orderRemark;
	}
	public float getTotal() {
		return total;
	}
	public void setTotal(float total) {
		this.total = total;
	}
	public float getActualTotal() {
		return actualTotal;
	}
	public void setActualTotal(float actualTotal) {
		this.actualTotal = actualTotal;
	}
	public float getDiscountPrice() {
		return discountPrice;
	}
	public void setDiscountPrice(float discountPrice) {
		this.discountPrice = discountPrice;
	}
	public String getSubNum() {
		return subNum;
	}
	public void setSubNum(String subNum) {
		this.subNum = subNum;
	}
	public int getKind() {
		return kind;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getDistCommisAmount() {
		return distCommisAmount;
	}

	public void setDistCommisAmount(int distCommisAmount) {
		this.distCommisAmount = distCommisAmount;
	}

	public String getProdName() {
		return prodName;
	}
	public void setProdName(String prodName) {
		this.prodName = prodName;
	}


	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public int getIsNeedInvoice() {
		return isNeedInvoice;
	}
	public void setIsNeedInvoice(int isNeedInvoice) {
		this.isNeedInvoice = isNeedInvoice;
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
	public int getProductNums() {
		return productNums;
	}
	public void setProductNums(int productNums) {
		this.productNums = productNums;
	}
	public int getFreightAmount() {
		return freightAmount;
	}
	public void setFreightAmount(int freightAmount) {
		this.freightAmount = freightAmount;
	}
	public String getAddrOrderId() {
		return addrOrderId;
	}
	public void setAddrOrderId(String addrOrderId) {
		this.addrOrderId = addrOrderId;
	}
	public float getRedpackOffPrice() {
		return redpackOffPrice;
	}
	public void setRedpackOffPrice(float redpackOffPrice) {
		this.redpackOffPrice = redpackOffPrice;
	}
	public float getCouponOffPrice() {
		return couponOffPrice;
	}
	public void setCouponOffPrice(float couponOffPrice) {
		this.couponOffPrice = couponOffPrice;
	}
	/**
	 * Returns the stored list itself, so changes made through it change this object's items.
	 */
	public List<ServiceSubOrderItemDto> getServiceSubOrderItemDtos() {
		return serviceSubOrderItemDtos;
	}
	public void setServiceSubOrderItemDtos(
			List<ServiceSubOrderItemDto> serviceSubOrderItemDtos) {
		this.serviceSubOrderItemDtos = serviceSubOrderItemDtos;
	}
	public List<SubOrderItemDto> getSubOrderItemDtos() {
		return subOrderItemDtos;
	}
	public void setSubOrderItemDtos(List<SubOrderItemDto> subOrderItemDtos) {
		this.subOrderItemDtos = subOrderItemDtos;
	}
}
