/*
 * Holds shop header fields, all read-only.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 店铺首页信息
 */
public class AppShopIndexDto implements Serializable {

    private String siteName;
    private String shopPic;
    /**
     * A Float that may be null, while StarBar.setStarMark takes a float; 4.5f fills four and a
     * half stars, and a null must be handled before unboxing.
     */
    private Float score;
    private int isCollection;

    public String getSiteName() {
        return siteName;
    }

    public String getShopPic() {
        return shopPic;
    }

    public Float getScore() {
        return score;
    }

    public int getIsCollection() {
        return isCollection;
    }
}
