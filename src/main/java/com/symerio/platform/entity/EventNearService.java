/*
 * Carries an int tag and lat and lon strings; the tag-only constructor leaves lat and lon null,
 * and CHANGE_ADDRESS is one tag value callers can pass.
 */
package com.symerio.platform.entity;

public class EventNearService {
    public static final int CHANGE_ADDRESS = 34;//定位地址改变；

    public int tag;
    public String lat;
    public String lon;

    public EventNearService(int tag, String lat, String lon) {
        this.tag = tag;
        this.lat = lat;
        this.lon = lon;
    }

    public EventNearService(int tag) {
        this.tag = tag;
    }
}
