/*
 * Wraps a single AppiontItemDto as a serializable result with one getter and setter.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

public class SuccessResult implements Serializable {

    AppiontItemDto serviceReserveDetail;
    public AppiontItemDto getServiceReserveDetail() {
        return serviceReserveDetail;
    }

    public void setServiceReserveDetail(AppiontItemDto serviceReserveDetail) {
        this.serviceReserveDetail = serviceReserveDetail;
    }

}
