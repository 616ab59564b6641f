/*
 * Describes a booking request to be launched: a kind string, the site, the service address and the
 * reserved item, plus two nested records for the service sub-item and the timing entry. Every
 * member is read-only. The nested types are Serializable, so the whole graph serializes only if
 * SiteDto and AppiontItemDto are serializable too.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 发起预约的信息
 */
public class LaunchAppointDto implements Serializable {

    /**
     * kind is a String here, unlike the int kind in ProductDetailDto, so comparisons need string
     * literals rather than numbers.
     */
    private String kind;
    private SiteDto site;
    private SerAdderssDto userServiceAddrSub;
    private AppiontItemDto serviceReserve;
    private ServiceSubItemBean serviceSubItem;
    private StgTimeItemBean stgTimeItem;

    public String getKind() {
        return kind;
    }

    public SiteDto getSite() {
        return site;
    }

    public SerAdderssDto getUserServiceAddrSub() {
        return userServiceAddrSub;
    }

    public AppiontItemDto getServiceReserve() {
        return serviceReserve;
    }

    public ServiceSubItemBean getServiceSubItem() {
        return serviceSubItem;
    }

    public StgTimeItemBean getStgTimeItem() {
        return stgTimeItem;
    }

    /**
     * Service sub-item being booked. price is a boxed Double and may be null, while count and
     * serveType default to 0 when absent.
     */
    public static class ServiceSubItemBean implements Serializable {
        private int serveType;
        private int count;
        private Double price;
        private String itemName;
        private String pic;

        public int getServeType() {
            return serveType;
        }

        public int getCount() {
            return count;
        }

        public Double getPrice() {
            return price;
        }

        public String getItemName() {
            return itemName;
        }

        public String getPic() {
            return pic;
        }
    }

    /**
     * Timing entry for the booking, which carries its own serveType, specific address, product
     * name and picture. Its serveType is stored independently of the one in ServiceSubItemBean.
     */
    public static class StgTimeItemBean implements Serializable {
        private int serveType;
        private String specificAddr;
        private String prodName;
        private String pic;

        public int getServeType() {
            return serveType;
        }

        public String getSpecificAddr() {
            return specificAddr;
        }

        public String getProdName() {
            return prodName;
        }

        public String getPic() {
            return pic;
        }
    }
}
