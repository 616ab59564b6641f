/*
 * One product line in a submitted order, with a basket id, display data, price, quantity, kind,
 * serve type, site address and stock. Everything is read-only except actualStocks, which has only
 * a setter.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 提交订单中的商品
 */
public class ShopCartItem implements Serializable {

    /**
     * basketId is a primitive long here but a String in ShopCartItemDto, so moving ids between the
     * two needs a conversion.
     */
    private long basketId;
    private String prodName;
    private String pic;
    private String cnProperties;
    /**
     * price is a boxed Double and may be null, unlike the primitive double price in
     * ShopCartItemDto.
     */
    private Double price;
    private int basketCount;
    private int kind;
    private int serveType;
    private String siteAddr;
    private int stocks;
    /**
     * actualStocks has no getter, so only reflective serialization reads it back, and it is kept
     * separate from stocks.
     */
    private int actualStocks;

    public long getBasketId() {
        return basketId;
    }

    public String getProdName() {
        return prodName;
    }

    public String getPic() {
        return pic;
    }

    public String getCnProperties() {
        return cnProperties;
    }

    public Double getPrice() {
        return price;
    }

    public int getBasketCount() {
        return basketCount;
    }

    public int getKind() {
        return kind;
    }

    public int getServeType() {
        return serveType;
    }

    public String getSiteAddr() {
        return siteAddr;
    }

    public int getStocks() {
        return stocks;
    }

    public void setActualStocks(int actualStocks) {
        this.actualStocks = actualStocks;
    }
}
