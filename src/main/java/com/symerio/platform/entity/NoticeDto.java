/*
 * Notice entry with a String id, title, message and receive time as a long. It has the same fields
 * as NoticeDetailDto plus the id.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 公告
 */
public class NoticeDto implements Serializable {

    private String id;
    private String title;
    private String msg;
    private long recDate;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public long getRecDate() {
        return recDate;
    }
}
