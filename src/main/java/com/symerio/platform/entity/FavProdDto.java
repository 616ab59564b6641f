/*
 * Read-only, serializable record of a favourited product. The price is kept as a String, so it
 * must be parsed before any arithmetic. There are no setters, so the fields can only be filled
 * reflectively.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 收藏的商品
 */
public class FavProdDto implements Serializable {

    private String id;
    private String prodId;
    private String prodName;
    private String pic;
    private String price;

    public String getId() {
        return id;
    }

    public String getProdId() {
        return prodId;
    }

    public String getProdName() {
        return prodName;
    }

    public String getPic() {
        return pic;
    }

    public String getPrice() {
        return price;
    }
}
