/*
 * Read-only record of a favourited shop, whose fsId is held apart from its shopId. The score stays
 * a String as received, and the class has only getters, so instances come from reflective
 * deserialization.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 收藏的店铺
 */
public class FavShopDto implements Serializable {

    private String fsId;
    private String shopId;
    private String siteName;
    private String shopPic;
    private String score;

    public String getFsId() {
        return fsId;
    }

    public String getShopId() {
        return shopId;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getShopPic() {
        return shopPic;
    }

    public String getScore() {
        return score;
    }
}
