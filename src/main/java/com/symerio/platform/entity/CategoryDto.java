/*
 * Holds a category tree: each node keeps its children as a list of the same type, so the class
 * sets no limit on depth. id, name, pic and childrenList are read-only; only the three grouping
 * fields can be set.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商品分类，children 为下级分类；identfy、parent、blank 是分组显示时填入的
 */
public class CategoryDto implements Serializable {

    private long id;
    private String name;
    private String pic;
    /**
     * Null when unset, so any walk over the tree must check it before iterating.
     */
    private List<CategoryDto> childrenList;
    private long identfy;
    private String parent;
    private boolean blank;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public List<CategoryDto> getChildrenList() {
        return childrenList;
    }

    public long getIdentfy() {
        return identfy;
    }

    public void setIdentfy(long identfy) {
        this.identfy = identfy;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public boolean isBlank() {
        return blank;
    }

    public void setBlank(boolean blank) {
        this.blank = blank;
    }
}
