/*
 * Unpaid merged order, holding an operation number, item amount, total and creation time, plus the
 * sub-order list, delivery and service addresses and invoice details in the nested InvoiceSub.
 * Every field except isChoice is read-only, and isChoice is a public field with no accessor.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 待付款的合并订单
 */
public class OrderDtoUnpay implements Serializable {

    private String opreateNumber;
    /**
     * amount is an int and countAmount is a nullable Double, and neither is derived from the other
     * here.
     */
    private int amount;
    private Double countAmount;
    private long createTime;
    private List<MySubDtosDto> mySubDtos;
    private AddressDto userAddressSub;
    private SerAdderssDto userServiceAddrSub;
    private InvoiceSub invoiceSub;
    /**
     * Public mutable flag that is read and written directly. It is not transient, so it is
     * serialized along with the order.
     */
    public boolean isChoice;

    public String getOpreateNumber() {
        return opreateNumber;
    }

    public int getAmount() {
        return amount;
    }

    public Double getCountAmount() {
        return countAmount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public List<MySubDtosDto> getMySubDtos() {
        return mySubDtos;
    }

    public AddressDto getUserAddressSub() {
        return userAddressSub;
    }

    public SerAdderssDto getUserServiceAddrSub() {
        return userServiceAddrSub;
    }

    public InvoiceSub getInvoiceSub() {
        return invoiceSub;
    }

    /**
     * Invoice details attached to the order. It repeats titleId, company and tax number from
     * InvoiceDto but has no id or contentId.
     */
    public static class InvoiceSub implements Serializable {
        private int titleId;
        private String company;
        private String invoiceHumNumber;

        public int getTitleId() {
            return titleId;
        }

        public String getCompany() {
            return company;
        }

        public String getInvoiceHumNumber() {
            return invoiceHumNumber;
        }
    }
}
