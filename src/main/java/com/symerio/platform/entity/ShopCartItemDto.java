/*
 * One cart line: basket, product, SKU and site ids, display data, list and promotion prices,
 * quantity, kind, serve type and check status, plus failure, service-range and local choice flags.
 * Only choosed and promotionInfo are settable. checkSts comes from the data and choosed is a
 * separate local flag, so changing one never changes the other.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 购物车中的商品
 */
public class ShopCartItemDto implements Serializable {

    private String basketId;
    private String prodId;
    private String skuId;
    /**
     * siteId is a boxed Long and may be null, while the other ids are Strings.
     */
    private Long siteId;
    private String prodName;
    private String pic;
    private String cnProperties;
    /**
     * The prices are primitive doubles, so a missing promotionPrice reads as 0.0 and cannot be
     * told apart from a real zero price.
     */
    private double price;
    private double promotionPrice;
    private int basketCount;
    private int kind;
    private int serveType;
    private int checkSts;
    /**
     * The getter is getIsFailure, while Gson maps the field by its name isFailure.
     */
    private boolean isFailure;
    private boolean withinservice;
    private boolean choosed;
    /**
     * promotionInfo has a setter here, unlike the group-level promotionInfo in GroupCarItemsDto,
     * which is read-only.
     */
    private String promotionInfo;

    public String getBasketId() {
        return basketId;
    }

    public String getProdId() {
        return prodId;
    }

    public String getSkuId() {
        return skuId;
    }

    public Long getSiteId() {
        return siteId;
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

    public double getPrice() {
        return price;
    }

    public double getPromotionPrice() {
        return promotionPrice;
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

    public int getCheckSts() {
        return checkSts;
    }

    public boolean getIsFailure() {
        return isFailure;
    }

    public boolean isWithinservice() {
        return withinservice;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public String getPromotionInfo() {
        return promotionInfo;
    }

    public void setPromotionInfo(String promotionInfo) {
        this.promotionInfo = promotionInfo;
    }
}
