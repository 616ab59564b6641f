/*
 * Holds one page of products: the page numbers as ints that default to 0, and the rows in
 * resultList.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商品分页列表
 */
public class AppProdListDto implements Serializable {

    private int currPage;
    private int pageCount;
    /**
     * Null when unset, so check it before iterating.
     */
    private List<AppProdDto> resultList;

    public int getCurrPage() {
        return currPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<AppProdDto> getResultList() {
        return resultList;
    }
}
