/*
 * Serializable holder for one product line of an order detail: id, picture, name, price, count and
 * attribute text, filled through the constructor and then adjustable with plain setters.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so any field change alters the computed stream id.
 */
public class OrderDetailGoodTemp implements Serializable {

    private String prodId;
    private String pic;
    private String prodName;
    private float cash;
    private int basketCount;
    private String attribute;

    /**
     * The only constructor takes all six values in field order; none is checked, so null strings
     * and negative counts are stored as given.
     */
    public OrderDetailGoodTemp(String prodId, String pic, String prodName, float cash, int basketCount, String attribute) {
        this.prodId = prodId;
        this.pic = pic;
        this.prodName = prodName;
        this.cash = cash;
        this.basketCount = basketCount;
        this.attribute = attribute;
    }

    public String getProdId() {
        return prodId;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public float getCash() {
        return cash;
    }

    public void setCash(float cash) {
        this.cash = cash;
    }

    public int getBasketCount() {
        return basketCount;
    }

    public void setBasketCount(int basketCount) {
        this.basketCount = basketCount;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }
}
