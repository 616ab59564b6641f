/*
 * In-site message with an id, title, text, receive time, status and count, plus three flags.
 * isBroadCast is read-only, while selected and system have setters and can change after the
 * message is loaded. msgId is a boxed Long and may be null.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 站内信
 */
public class MsgDto implements Serializable {

    private Long msgId;
    private String title;
    private String text;
    private long recDate;
    private int status;
    private int count;
    private boolean isBroadCast;
    private boolean selected;
    private boolean system;

    public Long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public long getRecDate() {
        return recDate;
    }

    public int getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    /**
     * Gson maps this by the field name isBroadCast, not by the getter, so renaming the field
     * changes which JSON key fills it.
     */
    public boolean getIsBroadCast() {
        return isBroadCast;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes only this local flag and does not affect status, which stays as received.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }
}
