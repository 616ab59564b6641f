/*
 * Holds one recommended product entry as a serializable bean, with prices, picture, name, kind,
 * distance, views, review score and comment and purchase counts. There is one getter and setter
 * per field and no logic of its own.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding, removing
 * or retyping a field changes it, and streams written before then fail to deserialize.
 */
public class SideCommendDto implements Serializable {
    private long prodId;// 商品id
    /**
     * sitePrice, price and cash are separate floats each set on its own; none is derived from
     * another here.
     */
    private float sitePrice;
    /**
     * A float while comments and buys are ints, so a fractional value is kept exactly as given.
     */
    private float views;
    private int reviewScores;
    private String siteName;
    /**
     * Stored as a raw long; this class fixes no unit or format for it.
     */
    private long recDate;
    private float price;
    private String pic;// 图片
    private String name;// 名字
    private int kind;// 类型
    private float distance;// 距离
    private int comments;// 评论数
    private float cash;
    private int buys;// 购买数量

    public long getProdId() {
        return prodId;
    }

    public void setProdId(long prodId) {
        this.prodId = prodId;
    }

    public float getSitePrice() {
        return sitePrice;
    }

    public void setSitePrice(float sitePrice) {
        this.sitePrice = sitePrice;
    }

    public float getViews() {
        return views;
    }

    public void setViews(float views) {
        this.views = views;
    }

    public int getReviewScores() {
        return reviewScores;
    }

    public void setReviewScores(int reviewScores) {
        this.reviewScores = reviewScores;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public long getRecDate() {
        return recDate;
    }

    public void setRecDate(long recDate) {
        this.recDate = recDate;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public float getCash() {
        return cash;
    }

    public void setCash(float cash) {
        this.cash = cash;
    }

    public int getBuys() {
        return buys;
    }

    public void setBuys(int buys) {
        this.buys = buys;
    }

}
