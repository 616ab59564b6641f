/*
 * Holds one filter option as five Strings with getters only: title, name, field, value and
 * brandPic, each null when unset.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 商品筛选条件的一项
 */
public class CoutsDto implements Serializable {

    private String title;
    private String name;
    private String field;
    private String value;
    private String brandPic;

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getField() {
        return field;
    }

    public String getValue() {
        return value;
    }

    public String getBrandPic() {
        return brandPic;
    }
}
