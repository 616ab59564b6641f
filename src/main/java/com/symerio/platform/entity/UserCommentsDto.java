/*
 * Holds one purchased item as listed for commenting: product and sub-item ids, three reservation
 * identifiers, name, picture, attribute text, buy time, an int status and whether a follow-up
 * comment exists. Only the product id, sub-item id, name and picture have setters, so callers can
 * fill or replace just those four; the rest come only from deserialization.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 用户评论
 */
public class UserCommentsDto implements Serializable {

    private Long id;
    private Long prodId;
    private Long subItemId;
    /**
     * reserveId, subNumber and reserveNo are three separate strings, and this class defines no
     * relation between them.
     */
    private String reserveId;
    private String subNumber;
    private String reserveNo;
    private String prodName;
    private String pic;
    private String attribute;
    /**
     * buyTime is a boxed Long, so it can be null, and unboxing it without a check throws
     * NullPointerException.
     */
    private Long buyTime;
    private int status;
    /**
     * The getter is named getIsAddComm, so bean introspection maps it to a property called
     * isAddComm, not addComm.
     */
    private boolean isAddComm;

    public Long getId() {
        return id;
    }

    public Long getProdId() {
        return prodId;
    }

    public void setProdId(Long prodId) {
        this.prodId = prodId;
    }

    public Long getSubItemId() {
        return subItemId;
    }

    public void setSubItemId(Long subItemId) {
        this.subItemId = subItemId;
    }

    public String getReserveId() {
        return reserveId;
    }

    public String getSubNumber() {
        return subNumber;
    }

    public String getReserveNo() {
        return reserveNo;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getAttribute() {
        return attribute;
    }

    public Long getBuyTime() {
        return buyTime;
    }

    public int getStatus() {
        return status;
    }

    public boolean getIsAddComm() {
        return isAddComm;
    }
}
