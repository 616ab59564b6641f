/*
 * One page of paged data: a page count, the current page and two untyped payloads that are
 * converted on demand. Both typed getters delegate to toList, so they share the same null handling
 * and conversion rules.
 */
package com.symerio.platform.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 分页数据：resultList 为当前页的记录，objetcDto 为附带的数据列表，
 * getResultList(Class) 和 getObjetcDto(Class) 把它们转换成需要的实体列表。
 */
public class PageSupportDto implements Serializable {

    private int pageCount;
    private int currPage;
    /**
     * Both payloads are typed as Object, so they hold whatever untyped value the JSON parse
     * produced until toList converts them.
     */
    private Object resultList;
    private Object objetcDto;

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrPage() {
        return currPage;
    }

    public <T> List<T> getResultList(Class<T> clazz) {
        return toList(resultList, clazz);
    }

    public <T> List<T> getObjetcDto(Class<T> clazz) {
        return toList(objetcDto, clazz);
    }

    /**
     * Returns null for a null value. Otherwise it serializes the raw value to a Gson JsonTree and
     * reads that back as a List of clazz, so each call builds a fresh list, and a value that is
     * not a JSON array makes Gson throw.
     */
    private static <T> List<T> toList(Object value, Class<T> clazz) {
        if (value == null) {
            return null;
        }
        Gson gson = new Gson();
        // TypeToken.getParameterized builds the generic List-of-clazz type, which clazz alone
        // cannot express because of erasure.
        return gson.fromJson(gson.toJsonTree(value), TypeToken.getParameterized(List.class, clazz).getType());
    }
}
