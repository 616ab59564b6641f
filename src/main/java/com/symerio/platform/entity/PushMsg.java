/*
 * Defines string codes for message types and four public string fields that are filled and read
 * directly.
 */
package com.symerio.platform.entity;

public class PushMsg {

    public static final String TYPE_NORMAL = "0";//普通消息
    public static final String TYPE_SHOP = "1";//门店消息
    public static final String TYPE_ORDER = "2";//订单消息
    public static final String TYPE_REFUND = "3";//退单消息
    public static final String TYPE_RESERVATION = "4";//预约消息
    public static final String TYPE_ADVERTISE = "5";//广告消息
    public static final String TYPE_OUT_LOGIN = "6";

    /**
     * A field named getClass does not clash with Object.getClass(), since fields and methods have
     * separate names in Java.
     */
    public String getClass;
    public String getMsgId;
    public String getMsgType;
    public String getTarget;

}
