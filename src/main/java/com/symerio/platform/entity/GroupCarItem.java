/*
 * Groups the ShopCartItem entries of a submitted order under one promotionInfo string. The getter
 * returns the stored list itself, so changes made to it show through.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 提交订单中同一促销的商品组
 */
public class GroupCarItem implements Serializable {

    private String promotionInfo;
    private List<ShopCartItem> cartItems;

    public String getPromotionInfo() {
        return promotionInfo;
    }

    public List<ShopCartItem> getCartItems() {
        return cartItems;
    }
}
