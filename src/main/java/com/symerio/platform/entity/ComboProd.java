/*
 * Holds one service product inside a package, all read-only.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 套餐中的服务商品
 */
public class ComboProd implements Serializable {

    /**
     * prodId is a String here, as in AppiontItemDto, but a Long in AppProdDto.
     */
    private String prodId;
    private String name;
    private String pic;
    /**
     * price may be null while count is an int that defaults to 0, so check price before calling
     * PriceUtils.multiply; e.g. multiply(12.5, 2) gives 25.0.
     */
    private Double price;
    private int count;
    private int serveType;

    public String getProdId() {
        return prodId;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public Double getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    public int getServeType() {
        return serveType;
    }
}
