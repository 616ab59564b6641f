/*
 * Serializable page of saved sites: paging numbers kept as doubles and a list of site entries, all
 * public fields read and written directly.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.List;

public class FavSiteDto implements Serializable {

    public double currPage;
    public double pageCount;
    public double pageSize;
    public double totalCount;
    public List<ResultListBean> resultList;

    public static class ResultListBean implements Serializable {

        public String id;
        public String area;
        public String business;
        public String city;
        public double createTime;
        public String detailAddr;
        public String name;
        public String province;
        public String shopId;
        public String siteId;
        public String telphone;

        /**
         * Joins the four parts with no separator; a null part is written as the text "null", e.g.
         * province "A", city null, area "B", detailAddr "C" gives "AnullBC".
         */
        public String getSiteAddress() {
            return province+city+area+detailAddr;
        }
    }
}
