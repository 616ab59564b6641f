/*
 * Holds one product property, its id and name, and two separate lists of property values, all
 * through plain getters and setters.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.List;

public class ProductPropertyDto implements Serializable {

    private static final long serialVersionUID = -6991917665604921238L;

    /**
     * propId is a boxed Long, so it is null until set rather than 0.
     */
    private Long propId;					//属性ID
    private String propName;				//属性名称

    private List<ProductPropertyValueDto> prodPropValList;

    public Long getPropId() {
        return propId;
    }

    public void setPropId(Long propId) {
        this.propId = propId;
    }

    public List<ProductPropertyValueDto> getProductPropertyValueList() {
        return productPropertyValueList;
    }

    public void setProductPropertyValueList(List<ProductPropertyValueDto> productPropertyValueList) {
        this.productPropertyValueList = productPropertyValueList;
    }

    /**
     * Declared after its accessors and independent of prodPropValList; setting either list leaves
     * the other unchanged, so readers must use the same list the producer filled.
     */
    private List<ProductPropertyValueDto> productPropertyValueList;

    public String getPropName() {
        return propName;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public List<ProductPropertyValueDto> getProdPropValList() {
        return prodPropValList;
    }

    public void setProdPropValList(List<ProductPropertyValueDto> prodPropValList) {
        this.prodPropValList = prodPropValList;
    }
}
