/*
 * Browsing-history row holding an optional Long id, the visit time and the product as a JSON
 * string. It can be created empty through the no-arg constructor or with all three values, and
 * every field has a setter.
 */
package com.symerio.platform.entity;

/**
 * 商品浏览记录 (greenDAO entity, table PRODUC_HISTORY): the visit time and the product's JSON.
 */
public class ProducHistory {
    private Long id;
    private long time;
    private String json;

    public ProducHistory() {
    }

    /**
     * id is a boxed Long and may be passed as null, while time is primitive and always has a
     * value.
     */
    public ProducHistory(Long id, long time, String json) {
        this.id = id;
        this.time = time;
        this.json = json;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getJson() {
        return json;
    }

    /**
     * The JSON is stored as given, so parsing it back into a product is left to the caller.
     */
    public void setJson(String json) {
        this.json = json;
    }
}
