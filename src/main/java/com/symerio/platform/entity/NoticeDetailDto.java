/*
 * Read-only notice body holding a title, a message and a receive time as a long. Unlike NoticeDto,
 * it carries no id.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 公告详情
 */
public class NoticeDetailDto implements Serializable {

    private String title;
    private String msg;
    private long recDate;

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
