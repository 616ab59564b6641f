package com.symerio.platform.common.easuiUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A cached chat user: user name and head image, looked up by the chat (EaseMob) user name.
 */
@DatabaseTable(tableName = "UserApiModel")
public class UserApiModel {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "Username")
    private String username;

    @DatabaseField(columnName = "HeadImg")
    private String headImg;

    /**
     * UserInfoCache queries this column by the name "EaseMobUserName".
     */
    @DatabaseField(columnName = "EaseMobUserName", index = true)
    private String easeMobUserName;

    public UserApiModel() {
        // ORMLite needs a no-arg constructor.
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setEaseMobUserName(String easeMobUserName) {
        this.easeMobUserName = easeMobUserName;
    }
}
