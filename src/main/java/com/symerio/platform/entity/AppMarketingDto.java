/*
 * Carries a single string, promotionInfo, readable through its getter and null when unset.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 商品的营销活动
 */
public class AppMarketingDto implements Serializable {

    private String promotionInfo;

    public String getPromotionInfo() {
        return promotionInfo;
    }
}
