/*
 * Holds one product row as read-only fields: boxed ids and prices, int counts and two boolean
 * flags, each with a getter and no setter.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 商品列表中的商品
 */
public class AppProdDto implements Serializable {

    /**
     * Boxed Long, so it is null when unset, and unboxing it into a long then throws
     * NullPointerException.
     */
    private Long prodId;
    private String name;
    private String pic;
    /**
     * cash and price are Doubles that may be null, while PriceUtils takes double, so check them
     * before passing them in.
     */
    private Double cash;
    private Double price;
    private int kind;
    private int buys;
    private String shopName;
    private String deliveryCity;
    private boolean showBuys;
    private boolean notInScope;

    public Long getProdId() {
        return prodId;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public Double getCash() {
        return cash;
    }

    public Double getPrice() {
        return price;
    }

    public int getKind() {
        return kind;
    }

    public int getBuys() {
        return buys;
    }

    public String getShopName() {
        return shopName;
    }

    public String getDeliveryCity() {
        return deliveryCity;
    }

    public boolean isShowBuys() {
        return showBuys;
    }

    public boolean isNotInScope() {
        return notInScope;
    }
}
