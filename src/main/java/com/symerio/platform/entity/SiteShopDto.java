/*
 * Holds one page of products under a site: the total page count plus the current page's items.
 * Each item has an id, name, picture, price and an int kind. Only getters exist, so the values can
 * arrive only through reflection-based deserialization.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 站点下的店铺分页列表
 */
public class SiteShopDto implements Serializable {

    /**
     * pageCount is a long here, while OrderItemDto uses an int for the same role.
     */
    private long pageCount;
    private List<ResultListBean> resultList;

    public long getPageCount() {
        return pageCount;
    }

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    public static class ResultListBean implements Serializable {
        private Long prodId;
        private String prodName;
        private String pic;
        /**
         * price and prodId are boxed, so either can be null when absent, and unboxing one without
         * a check throws NullPointerException.
         */
        private Double price;
        private int kind;

        public Long getProdId() {
            return prodId;
        }

        public String getProdName() {
            return prodName;
        }

        public String getPic() {
            return pic;
        }

        public Double getPrice() {
            return price;
        }

        public int getKind() {
            return kind;
        }
    }
}
