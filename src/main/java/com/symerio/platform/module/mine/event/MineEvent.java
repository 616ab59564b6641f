/*
 * Event that carries an int tag and a photo URL field; FLAG_UPDATE_PHOTO is one tag value.
 */
package com.symerio.platform.module.mine.event;

/**
 * 我的相关事件
 */
public class MineEvent {

    public static final int FLAG_UPDATE_PHOTO = 0x11;

    /**
     * 更新头像
     */
    public String photoUrl;

    public int tag;

    public MineEvent(int tag) {
        this.tag = tag;
    }


}
