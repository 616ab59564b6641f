/*
 * Invoice choice with a nullable Long id, a title type, a content type, a company name and a tax
 * number. contentId is the only field with a setter.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 发票信息，titleId 1：个人 2：单位；contentId 为 -1 时不开发票
 */
public class InvoiceDto implements Serializable {

    private Long id;
    private int titleId;
    private int contentId;
    private String company;
    private String invoiceHumNumber;

    public Long getId() {
        return id;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getContentId() {
        return contentId;
    }

    /**
     * Setting -1 here turns the invoice off, following the class rule, while the title and company
     * fields keep their values.
     */
    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public String getCompany() {
        return company;
    }

    public String getInvoiceHumNumber() {
        return invoiceHumNumber;
    }
}
