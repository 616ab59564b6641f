/*
 * Holds a single string, read through getData; there is no setter.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 预约成功返回的预约号
 */
public class SucessDto implements Serializable {

    private String data;

    public String getData() {
        return data;
    }
}
