/*
 * Holds one chat session with a shop, all read-only.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 客服会话
 */
public class DialogueDto implements Serializable {

    /**
     * shopId is an int here, so it reads 0 when unset.
     */
    private int shopId;
    private String shopName;
    private String shopPic;
    private String name;
    private String offLineContent;
    /**
     * offLineCount is an int that reads 0 when unset, kept alongside offLineContent as a String.
     */
    private int offLineCount;
    private String url;

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopPic() {
        return shopPic;
    }

    public String getName() {
        return name;
    }

    public String getOffLineContent() {
        return offLineContent;
    }

    public int getOffLineCount() {
        return offLineCount;
    }

    public String getUrl() {
        return url;
    }
}
