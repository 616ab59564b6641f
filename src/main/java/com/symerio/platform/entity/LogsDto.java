/*
 * One logistics tracking entry, with content text and a date already held as a string. Both fields
 * are settable, so entries can be built locally as well as deserialized.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 物流跟踪记录
 */
public class LogsDto implements Serializable {

    private String content;
    private String dateString;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }
}
