/*
 * Holds a list entry's type code and name; the constructor sets only the type.
 */
package com.symerio.platform.module.mine.model;

public class MineItem {
    public int type;
    public String name;


    public MineItem(int type) {
        this.type = type;
    }
}
