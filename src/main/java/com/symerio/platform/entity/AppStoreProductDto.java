/*
 * Holds a store product with the same five fields, names and types as the first five of AppProdDto
 * (prodId, name, pic, cash, kind), all read-only.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 店铺商品
 */
public class AppStoreProductDto implements Serializable {

    private Long prodId;
    private String name;
    private String pic;
    private Double cash;
    private int kind;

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

    public int getKind() {
        return kind;
    }
}
