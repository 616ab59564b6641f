/*
 * One product line inside an order. It combines display data, quantity and amount with review and
 * refund state and any attached service items. Every field is read-only, and the int state codes
 * read 0 when absent, so a 0 cannot be told apart from a missing value.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单中的商品项
 */
public class OderItemDto implements Serializable {

    private String subItemId;
    private String prodId;
    private String prodName;
    private String pic;
    private String attribute;
    private int basketCount;
    /**
     * cash is a boxed Double, so unboxing it in arithmetic throws NullPointerException when the
     * value is missing.
     */
    private Double cash;
    private int serveType;
    private int commSts;
    private int refundState;
    private int refundType;
    /**
     * refundId and deadDate are boxed Longs and stay null when absent, so check them before
     * unboxing.
     */
    private Long refundId;
    private Long deadDate;
    /**
     * serviceItems stays null, not empty, when it is not supplied, because no default list is
     * created.
     */
    private List<ServicesInfo> serviceItems;

    public String getSubItemId() {
        return subItemId;
    }

    public String getProdId() {
        return prodId;
    }

    public String getProdName() {
        return prodName;
    }

    public String getPic() {
        return pic;
    }

    public String getAttribute() {
        return attribute;
    }

    public int getBasketCount() {
        return basketCount;
    }

    public Double getCash() {
        return cash;
    }

    public int getServeType() {
        return serveType;
    }

    public int getCommSts() {
        return commSts;
    }

    public int getRefundState() {
        return refundState;
    }

    public int getRefundType() {
        return refundType;
    }

    public Long getRefundId() {
        return refundId;
    }

    public Long getDeadDate() {
        return deadDate;
    }

    public List<ServicesInfo> getServiceItems() {
        return serviceItems;
    }
}
