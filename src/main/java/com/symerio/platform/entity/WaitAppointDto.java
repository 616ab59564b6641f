/*
 * Groups a sub-order's product name, number, settlement text and id with its list of ServerDto
 * items, as a serializable bean with plain accessors.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.List;

public class WaitAppointDto implements Serializable {
     /**
      * Fields have package-private access, so classes in this package can read and write them
      * without the accessors; the four scalar fields are all Strings.
      */
     String prodName;
     String subNum;
     String subSettlement;
     String subId;
     List<ServerDto> serviceSubOrderItemDtos;

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public String getSubNum() {
        return subNum;
    }

    public void setSubNum(String subNum) {
        this.subNum = subNum;
    }

    public String getSubSettlement() {
        return subSettlement;
    }

    public void setSubSettlement(String subSettlement) {
        this.subSettlement = subSettlement;
    }

    public List<ServerDto> getServiceSubOrderItemDtos() {
        return serviceSubOrderItemDtos;
    }

    public void setServiceSubOrderItemDtos(List<ServerDto> serviceSubOrderItemDtos) {
        this.serviceSubOrderItemDtos = serviceSubOrderItemDtos;
    }
}
