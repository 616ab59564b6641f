/*
 * Holds an article category's id and name, both settable, so a category can be built in code with
 * the no-argument constructor and the two setters.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 文章分类
 */
public class ArticleCateDto implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
