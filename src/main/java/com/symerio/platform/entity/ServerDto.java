/*
 * Holds a list of SerItemDto entries, which the getter returns as the stored reference. The list
 * is null when absent.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 服务订单项及其服务明细
 */
public class ServerDto implements Serializable {

    private List<SerItemDto> serviceSubSubItemDto;

    public List<SerItemDto> getServiceSubSubItemDto() {
        return serviceSubSubItemDto;
    }
}
