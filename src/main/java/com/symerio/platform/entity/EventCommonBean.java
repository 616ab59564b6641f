/*
 * Carries an int tag fixed by the constructor and an id set afterwards through setId.
 */
package com.symerio.platform.entity;

public class EventCommonBean {
    public String id;
    public int tag;

    public EventCommonBean(int tag) {
        this.tag = tag;
    }

    public void setId(String id) {
        this.id = id;
    }
}
