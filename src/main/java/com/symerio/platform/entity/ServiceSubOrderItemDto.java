package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * One service order line. With no explicit serialVersionUID the JVM derives one from the class
 * shape, so any field or method change makes older serialized forms unreadable. Ids are Strings
 * here, while ReserVationBean carries the same ids as doubles.
 */
public class ServiceSubOrderItemDto implements Serializable {
	// 属性
	private String attribute;
	// 数量
	private int basketCount;
	// 成功购买后得到的积分
	private float cash;
	// 分销佣金
	private float distCommisCash;
	// 有效时间
	private long effectiveDate;
	// 主键
	private String id;
	// 商品主图
	private String pic;
	// 实际售价
	private float price;
	// 商品id
	private String prodId;
	// 商品名称
	private String prodName;
	// 此订单项商品总额
	private float productTotalAmout;
	// 服务类型(1.不需要服务 2.需要技师 3.需要预约)
	private int serveType;
	// skuId
	private String skuId;
	/**
	 * Unset ids stay null, not empty.
	 */
	private String snapshotId;
	// 服务时间
	private long subItemDate;
	private String subItemId;
	private String subItemNumber;

	/**
	 * 获取：属性
	 */
	public String getAttribute() {
		return attribute;
	}

	/**
	 * 设置：属性
	 */
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	/**
	 * 获取：数量
	 */
	public int getBasketCount() {
		return basketCount;
	}

	/**
	 * 设置：数量
	 */
	public void setBasketCount(int basketCount) {
		this.basketCount = basketCount;
	}

	/**
	 * 获取：成功购买后得到的积分
	 */
	public float getCash() {
		// Holds the points earned, going by its comment, yet it is typed as a float like the money
		// fields.
		return cash;
	}

	/**
	 * 设置：成功购买后得到的积分
	 */
	public void setCash(float cash) {
		this.cash = cash;
	}

	/**
	 * 获取：分销佣金
	 */
	public float getDistCommisCash() {
		return distCommisCash;
	}

	/**
	 * 设置：分销佣金
	 */
	public void setDistCommisCash(float distCommisCash) {
		this.distCommisCash = distCommisCash;
	}

	/**
	 * 获取：有效时间
	 */
	public long getEffectiveDate() {
		return effectiveDate;
	}

	/**
	 * 设置：有效时间
	 */
	public void setEffectiveDate(long effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	/**
	 * 获取：主键
	 */
	public String getId() {
		return id;
	}

	/**
	 * 设置：主键
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 获取：商品主图
	 */
	public String getPic() {
		return pic;
	}

	/**
	 * 设置：商品主图
	 */
	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * 获取：实际售价
	 */
	public float getPrice() {
		return price;
	}

	/**
	 * 设置：实际售价
	 */
	public void setPrice(float price) {
		// Money fields are floats with about 7 significant digits, e.g. 123456.78f is stored as
		// 123456.78125. Round before display or comparison.
		this.price = price;
	}

	/**
	 * 获取：商品id
	 */
	public String getProdId() {
		return prodId;
	}

	/**
	 * 设置：商品id
	 */
	public void setProdId(String prodId) {
		this.prodId = prodId;
	}

	/**
	 * 获取：商品名称
	 */
	public String getProdName() {
		return prodName;
	}

	/**
	 * 设置：商品名称
	 */
	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	/**
	 * 获取：此订单项商品总额
	 */
	public float getProductTotalAmout() {
		// The getter and setter repeat this exact spelling, so any mapping keyed on the property
		// name must use it too.
		return productTotalAmout;
	}

	/**
	 * 设置：此订单项商品总额
	 */
	public void setProductTotalAmout(float productTotalAmout) {
		this.productTotalAmout = productTotalAmout;
	}

	/**
	 * 获取：服务类型(1.不需要服务 2.需要技师 3.需要预约)
	 */
	public int getServeType() {
		// The default is 0, which is none of the three listed service types.
		return serveType;
	}

	/**
	 * 设置：服务类型(1.不需要服务 2.需要技师 3.需要预约)
	 */
	public void setServeType(int serveType) {
		this.serveType = serveType;
	}

	/**
	 * 获取：skuId
	 */
	public String getSkuId() {
		return skuId;
	}

	/**
	 * 设置：skuId
	 */
	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	/**
	 * @return the snapshotId
	 */
	public String getSnapshotId() {
		return snapshotId;
	}

	/**
	 * @param snapshotId
	 *            the snapshotId to set
	 */
	public void setSnapshotId(String snapshotId) {
		this.snapshotId = snapshotId;
	}

	/**
	 * 获取：服务时间
	 */
	public long getSubItemDate() {
		return subItemDate;
	}

	/**
	 * 设置：服务时间
	 */
	public void setSubItemDate(long subItemDate) {
		this.subItemDate = subItemDate;
	}

	/**
	 * @return the subItemId
	 */
	public String getSubItemId() {
		return subItemId;
	}

	/**
	 * @param subItemId
	 *            the subItemId to set
	 */
	public void setSubItemId(String subItemId) {
		this.subItemId = subItemId;
	}

	/**
	 * @return the subItemNumber
	 */
	public String getSubItemNumber() {
		return subItemNumber;
	}

	/**
	 * @param subItemNumber
	 *            the subItemNumber to set
	 */
	public void setSubItemNumber(String subItemNumber) {
		this.subItemNumber = subItemNumber;
	}

}
