/*
 * Serializable summary of a message count, a telephone string and a boolean flag with plain
 * accessors; the flag's getter is named ishistory() rather than isIshistory().
 */
package com.symerio.platform.entity;

import java.io.Serializable;

public class IndexDto implements Serializable {

    /**
     * The fixed id keeps the serialized form stable across compatible changes.
     */
    private static final long serialVersionUID = -4634013345653223942L;

    private int msgCount;
    private String telephone;
    private boolean ishistory;

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public boolean ishistory() {
        return ishistory;
    }

    public void setIshistory(boolean ishistory) {
        this.ishistory = ishistory;
    }
}
