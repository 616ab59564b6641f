/*
 * Links one valueId to its list of image strings; both have getters only.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商品属性值对应的图片
 */
public class AppPropValueImgDto implements Serializable {

    private String valueId;
    /**
     * Null when unset, not an empty list.
     */
    private List<String> imgList;

    public String getValueId() {
        return valueId;
    }

    public List<String> getImgList() {
        return imgList;
    }
}
