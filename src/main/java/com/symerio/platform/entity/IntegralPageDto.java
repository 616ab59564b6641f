/*
 * Serializable wrapper pairing an int customParam with one PageSupportDto result; its fixed
 * serialVersionUID keeps the stream id unchanged when fields are added.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

public class IntegralPageDto implements Serializable {

    private static final long serialVersionUID = 1L;
    private int customParam;
    private PageSupportDto result;

    public int getCustomParam() {
        return customParam;
    }

    public void setCustomParam(int customParam) {
        this.customParam = customParam;
    }

    public PageSupportDto getResult() {
        return result;
    }

    public void setResult(PageSupportDto result) {
        this.result = result;
    }
}
