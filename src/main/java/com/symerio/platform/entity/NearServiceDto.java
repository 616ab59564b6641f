/*
 * Serializable page of nearby service results: paging values as doubles and a list of entries with
 * int counts and double ids, prices, scores and dates, all public fields with no accessors.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.List;

public class NearServiceDto implements Serializable {
    private static final long serialVersionUID = -6578887143009237583L;

    public double curPageNO;
    public double offset;
    public double pageCount;
    public double pageSize;
    public double total;
    public List<ResultListBean> resultList;

    public static class ResultListBean implements Serializable {
        public int buys;
        public int kind;
        /**
         * distance is held as a string, not a number, unlike the other measures here.
         */
        public String distance;
        public String name;
        public String pic;
        public String siteName;
        public double cash;
        public double comments;
        public double prodId;
        public double recDate;
        public double reviewScores;
        public double sitePrice;
        public double views;
        public double price;
    }
}
