/*
 * Generic page wrapper that can be reused for different list types: T fixes the element class of
 * resultList, which is null when absent.
 */
package com.symerio.platform.module.mine.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 分页列表：pageCount 为总页数，resultList 为当前页的记录
 */
public class OrderItemDto<T> implements Serializable {

    private int pageCount;
    private List<T> resultList;

    public int getPageCount() {
        return pageCount;
    }

    public List<T> getResultList() {
        return resultList;
    }
}
