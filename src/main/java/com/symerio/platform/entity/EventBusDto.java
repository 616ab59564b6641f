/*
 * Immutable event that carries only an int type, fixed when it is constructed and read back
 * through getType.
 */
package com.symerio.platform.entity;

/**
 * EventBus 事件，type 区分事件类型
 */
public class EventBusDto {

    private int type;

    public EventBusDto(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
