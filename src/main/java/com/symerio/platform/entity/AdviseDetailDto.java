/*
 * Read-only holder for one consultation's details: every field has a getter and none has a setter.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 商品咨询详情
 */
public class AdviseDetailDto implements Serializable {

    private String prodName;
    /**
     * A long, so it reads 0 rather than null when the value is absent.
     */
    private long recDate;
    private String content;
    private String answer;
    private String additional;

    public String getProdName() {
        return prodName;
    }

    public long getRecDate() {
        return recDate;
    }

    public String getContent() {
        return content;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAdditional() {
        return additional;
    }
}
