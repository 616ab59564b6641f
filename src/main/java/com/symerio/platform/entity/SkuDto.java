/*
 * Holds one purchasable variant of a product: its id, name, price, property string, stock count,
 * int status and attached marketing rules, all read through getters only.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商品 sku，properties 为 "属性id:属性值id" 组成的字符串
 */
public class SkuDto implements Serializable {

    private Long skuId;
    private String name;
    /**
     * cash is a boxed Double, so it can be null, and unboxing it unchecked throws.
     */
    private Double cash;
    private String properties;
    private int stocks;
    private int status;
    /**
     * This is null, not empty, when no value was supplied.
     */
    private List<AppMarketingDto> ruleList;

    public Long getSkuId() {
        return skuId;
    }

    public String getName() {
        return name;
    }

    public Double getCash() {
        return cash;
    }

    public String getProperties() {
        return properties;
    }

    public int getStocks() {
        return stocks;
    }

    public int getStatus() {
        return status;
    }

    public List<AppMarketingDto> getRuleList() {
        return ruleList;
    }
}
