/*
 * Holds one key-value pair, Serializable, with getters only; key reads 0 and value null until set.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 省市区选择的一项：key 为地区 id，value 为地区名称
 */
public class AddrKeyValueDto implements Serializable {

    private int key;
    private String value;

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
