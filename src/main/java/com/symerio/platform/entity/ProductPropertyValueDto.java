/*
 * One value of a product property, linked to its property by propId and identified by valueId.
 * Only the selection flag can be changed.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 商品属性值
 */
public class ProductPropertyValueDto implements Serializable {

    private String propId;
    private String valueId;
    private String name;
    private boolean isSelected;

    public String getPropId() {
        return propId;
    }

    public String getValueId() {
        return valueId;
    }

    public String getName() {
        return name;
    }

    public boolean IsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
