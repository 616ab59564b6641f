/*
 * Holds one appointment as many read-only fields: ids and text as Strings, codes as ints, flags as
 * booleans, times as longs, plus a nested site and waiter. status is the only field with a setter,
 * so it is the one value callers can change through this class. WaiterBean is a static nested
 * class, so a waiter holds no reference to its appointment.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 预约单
 */
public class AppiontItemDto implements Serializable {

    private String id;
    private String reserveNo;
    private String subNumber;
    private String subItemId;
    /**
     * prodId is a String here but a Long in AppProdDto and AppStoreProductDto, so matching them
     * needs a conversion, e.g. String.valueOf(1024L) gives "1024".
     */
    private String prodId;
    private String itemName;
    private String attribute;
    private String pic;
    private int kind;
    /**
     * status, kind, serveType, commSts, forceEnd and forceEndBack are ints that read 0 when unset,
     * so a 0 cannot be told apart from a missing value.
     */
    private int status;
    private int serveType;
    private int commSts;
    private int forceEnd;
    private int forceEndBack;
    private String forceEndReason;
    /**
     * Primitive booleans, false when unset.
     */
    private boolean update;
    private boolean valid;
    private String shopName;
    private String siteName;
    /**
     * Null when unset, so callers must check it before calling its getters.
     */
    private SiteDto site;
    private WaiterBean waiter;
    private String reserver;
    private String phone;
    private String remark;
    private String adminRemark;
    private String serviceCode;
    private String usedTime;
    private String province;
    private String city;
    private String area;
    private String detailAddr;
    private String specificAddr;
    /**
     * All six times are longs that default to 0, so an unset time reads as 0 rather than null.
     */
    private long createTime;
    private long startReserveTime;
    private long appointTime;
    private long departTime;
    private long matchTime;
    private long finishTime;

    public String getId() {
        return id;
    }

    public String getReserveNo() {
        return reserveNo;
    }

    public String getSubNumber() {
        return subNumber;
    }

    public String getSubItemId() {
        return subItemId;
    }

    public String getProdId() {
        return prodId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getPic() {
        return pic;
    }

    public int getKind() {
        return kind;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getServeType() {
        return serveType;
    }

    public int getCommSts() {
        return commSts;
    }

    public int getForceEnd() {
        return forceEnd;
    }

    public int getForceEndBack() {
        return forceEndBack;
    }

    public String getForceEndReason() {
        return forceEndReason;
    }

    public boolean isUpdate() {
        return update;
    }

    public boolean isValid() {
        return valid;
    }

    public String getShopName() {
        return shopName;
    }

    public String getSiteName() {
        return siteName;
    }

    public SiteDto getSite() {
        return site;
    }

    public WaiterBean getWaiter() {
        return waiter;
    }

    public String getReserver() {
        return reserver;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemark() {
        return remark;
    }

    public String getAdminRemark() {
        return adminRemark;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getUsedTime() {
        return usedTime;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getDetailAddr() {
        return detailAddr;
    }

    public String getSpecificAddr() {
        return specificAddr;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getStartReserveTime() {
        return startReserveTime;
    }

    public long getAppointTime() {
        return appointTime;
    }

    public long getDepartTime() {
        return departTime;
    }

    public long getMatchTime() {
        return matchTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    /**
     * Holds the waiter's name and phone, read-only. It implements Serializable too, which Java
     * serialization needs before the waiter field can be written along with the item.
     */
    public static class WaiterBean implements Serializable {
        private String name;
        private String phone;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }
    }
}
