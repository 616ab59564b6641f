/*
 * Serializable data holder for one recommended shop: its id, logo, brief description, province and
 * site names, counts of comments, products and sales, and a double score. Each getter and setter
 * reads or writes one field with no checks, so negative counts or any score are kept as given.
 * Unset strings read null and unset numbers read 0.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

public class RecommendShopDto implements Serializable {
	/**
	 * Fixed stream version id; changing it makes instances serialized earlier fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	// 推荐简介
	private String briefDesc;
	// 评论数
	private int commCount;
	// lOGO
	private String logo;
	// 商品数
	private int prodCount;
	private String province;
	// 销量
	private int sales;
	// 评分
	private double score;
	// 店铺ID
	private long shopId;
	// 位置简称
	private String shortShopAddr;
	// 地理位置名称
	private String siteName;
	/**
	 * 获取：推荐简介
	 */
	public String getBriefDesc() {
		return briefDesc;
	}
	/**
	 * 设置：推荐简介
	 */
	public void setBriefDesc(String briefDesc) {
		this.briefDesc = briefDesc;
	}
	/**
	 * 获取：评论数
	 */
	public int getCommCount() {
		return commCount;
	}
	/**
	 * 设置：评论数
	 */
	public void setCommCount(int commCount) {
		this.commCount = commCount;
	}
	/**
	 * 获取：lOGO
	 */
	public String getLogo() {
		return logo;
	}
	/**
	 * 设置：lOGO
	 */
	public void setLogo(String logo) {
		this.logo = logo;
	}
	/**
	 * 获取：商品数
	 */
	public int getProdCount() {
		return prodCount;
	}
	/**
	 * 设置：商品数
	 */
	public void setProdCount(int prodCount) {
		this.prodCount = prodCount;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	/**
	 * 获取：销量
	 */
	public int getSales() {
		return sales;
	}
	/**
	 * 设置：销量
	 */
	public void setSales(int sales) {
		this.sales = sales;
	}
	/**
	 * 获取：评分
	 */
	public double getScore() {
		return score;
	}
	/**
	 * 设置：评分
	 */
	public void setScore(double score) {
		// Stored as a raw double with no rounding or bounds, so a score such as 4.75 is kept
		// exactly as passed.
		this.score = score;
	}
	/**
	 * 获取：店铺ID
	 */
	public long getShopId() {
		return shopId;
	}
	/**
	 * 设置：店铺ID
	 */
	public void setShopId(long shopId) {
		this.shopId = shopId;
	}
	/**
	 * 获取：地理位置名称
	 */
	public String getSiteName() {
		return siteName;
	}
	/**
	 * 设置：地理位置名称
	 */
	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}
	
}
