/*
 * Uses the same grouping as GroupCarItem, but holds ShopCartItemDto entries. The list is returned
 * by reference and stays null unless it is populated.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车中同一促销的商品组
 */
public class GroupCarItemsDto implements Serializable {

    private String promotionInfo;
    private List<ShopCartItemDto> cartItems;

    public String getPromotionInfo() {
        return promotionInfo;
    }

    public List<ShopCartItemDto> getCartItems() {
        return cartItems;
    }
}
