/*
 * Full detail for one product: identity and display text, pricing, service type, share link, shop,
 * delivery location, site, images, SKUs, properties with per-value images and combo items, plus
 * three flags. Everything is read-only except hasDefaultAddr, a public field with no accessor. The
 * boxed fields status, cash, price and shopId can be null, so check them before unboxing.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情，kind 0：商品 1：服务 2：套餐
 */
public class ProductDetailDto implements Serializable {

    private String prodId;
    private String name;
    private String pic;
    private String brief;
    /**
     * kind is a primitive int, so a missing value reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int kind;
    private Integer status;
    private Double cash;
    private Double price;
    /**
     * serveType is a String here, while OderItemDto, ShopCartItem and SerItemDto hold it as an
     * int, so compare it as text.
     */
    private String serveType;
    private String shareUrl;
    private Long shopId;
    private String shopName;
    private String deliveryProvince;
    private String deliveryCity;
    private SiteDto site;
    /**
     * Each list stays null when absent, because none is initialized to an empty list.
     */
    private List<String> prodPics;
    private List<SkuDto> skuList;
    private List<ProductPropertyDto> prodPropList;
    private List<AppPropValueImgDto> propValueImgList;
    private List<ComboProd> appComboProdSkuItems;
    /**
     * Unlike hasDefaultServiceAddr and hasVisit, this flag is public and is read or written
     * directly, since it has no getter.
     */
    public boolean hasDefaultAddr;
    private boolean hasDefaultServiceAddr;
    private boolean hasVisit;

    public String getProdId() {
        return prodId;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getBrief() {
        return brief;
    }

    public int getKind() {
        return kind;
    }

    public Integer getStatus() {
        return status;
    }

    public Double getCash() {
        return cash;
    }

    public Double getPrice() {
        return price;
    }

    public String getServeType() {
        return serveType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public Long getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getDeliveryProvince() {
        return deliveryProvince;
    }

    public String getDeliveryCity() {
        return deliveryCity;
    }

    public SiteDto getSite() {
        return site;
    }

    public List<String> getProdPics() {
        return prodPics;
    }

    public List<SkuDto> getSkuList() {
        return skuList;
    }

    public List<ProductPropertyDto> getProdPropList() {
        return prodPropList;
    }

    public List<AppPropValueImgDto> getPropValueImgList() {
        return propValueImgList;
    }

    public List<ComboProd> getAppComboProdSkuItems() {
        return appComboProdSkuItems;
    }

    public boolean isHasDefaultServiceAddr() {
        return hasDefaultServiceAddr;
    }

    public boolean isHasVisit() {
        return hasVisit;
    }
}
