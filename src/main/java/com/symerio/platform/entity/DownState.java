/*
 * Six download states; reordering them changes their ordinal values, 0 to 5.
 */
package com.symerio.platform.entity;

/**
 * 下载状态，
 * 开始，下载中，暂停下载，停止，错误，完成
 */
public enum DownState {
    START,
    DOWN,
    PAUSE,
    STOP,
    ERROR,
    FINISH

}
