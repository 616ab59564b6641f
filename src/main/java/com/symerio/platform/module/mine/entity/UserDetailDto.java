/*
 * Holds a user's profile: account name, nickname, real name, avatar picture, sex, mobile number
 * and common address, all read-only through getters.
 */
package com.symerio.platform.module.mine.entity;

import java.io.Serializable;

/**
 * 用户资料
 */
public class UserDetailDto implements Serializable {

    private String userName;
    private String nickName;
    private String realName;
    private String portraitPic;
    /**
     * sex is a free-form string; this class does not define which values it may take.
     */
    private String sex;
    private String mobile;
    private String commonAddr;

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRealName() {
        return realName;
    }

    public String getPortraitPic() {
        return portraitPic;
    }

    public String getSex() {
        return sex;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCommonAddr() {
        return commonAddr;
    }
}
