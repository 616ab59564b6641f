/*
 * Serializable holder of one int flag, isSetPass, which reads 0 until set.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

public class LoginCheckDto implements Serializable {

    private int isSetPass;

    public int getIsSetPass() {
        return isSetPass;
    }

    public void setIsSetPass(int isSetPass) {
        this.isSetPass = isSetPass;
    }
}
