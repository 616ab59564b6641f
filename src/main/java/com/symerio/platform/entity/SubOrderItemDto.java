/*
 * Describes one line of a sub-order as a serializable bean. It holds product, chosen SKU,
 * attribute text, snapshot and quantity alongside unit price, subtotal, product total and a
 * commission amount. Every identifier, prodId and skuId included, is a String, and the class only
 * stores and returns values.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the fields; any field change alters
 * it and breaks reading older streams.
 */
public class SubOrderItemDto implements Serializable {
    private String id;//子项id
    private String prodName;//商品name
    private float price;//店铺售价
    private String skuId;//所选套餐ID
    /**
     * Not computed from price and basketCount: with price 10.0 and basketCount 3, cash stays 0.0
     * until setCash is called.
     */
    private float cash;//小计金额
    private String subItemId;
    private String attribute;//商品规格属性
    private String snapshotId;
    /**
     * A primitive int, so an unset quantity reads as 0, whereas the unset String fields read as
     * null.
     */
    private int basketCount;
    private String subItemNumber;
    private String prodId;
    private int serveType;
    /**
     * Its own float with no link to cash; neither is recomputed when the other changes.
     */
    private float productTotalAmout;
    private String pic;
    private float distCommisCash;

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getSnapshotId() {
        return snapshotId;
    }

    public void setSnapshotId(String snapshotId) {
        this.snapshotId = snapshotId;
    }

    public int getBasketCount() {
        return basketCount;
    }

    public void setBasketCount(int basketCount) {
        this.basketCount = basketCount;
    }

    public String getSubItemNumber() {
        return subItemNumber;
    }

    public void setSubItemNumber(String subItemNumber) {
        this.subItemNumber = subItemNumber;
    }

    public String getProdId() {
        return prodId;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public int getServeType() {
        return serveType;
    }

    public void setServeType(int serveType) {
        this.serveType = serveType;
    }

    public float getProductTotalAmout() {
        return productTotalAmout;
    }

    public void setProductTotalAmout(float productTotalAmout) {
        this.productTotalAmout = productTotalAmout;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public float getDistCommisCash() {
        return distCommisCash;
    }

    public void setDistCommisCash(float distCommisCash) {
        this.distCommisCash = distCommisCash;
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getProdName() {
        return prodName;
    }
    public void setProdName(String prodName) {
        this.prodName = prodName;
    }
    public float getPrice() {
        return price;
    }
    public void setPrice(float price) {
        this.price = price;
    }
    public String getSkuId() {
        return skuId;
    }
    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }
    public float getCash() {
        return cash;
    }
    public void setCash(float cash) {
        this.cash = cash;
    }
    public String getSubItemId() {
        return subItemId;
    }
    public void setSubItemId(String subItemId) {
        this.subItemId = subItemId;
    }

}
