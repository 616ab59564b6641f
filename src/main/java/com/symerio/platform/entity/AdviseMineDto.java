/*
 * Holds one consultation in a list as read-only Strings, plus the public isChoice flag.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 我的咨询
 */
public class AdviseMineDto implements Serializable {

    private String id;
    private String prodId;
    private String prodName;
    private String pic;
    private String content;
    /**
     * The only public field, written and read directly with no getter or setter; it starts false.
     */
    public boolean isChoice;

    public String getId() {
        return id;
    }

    public String getProdId() {
        return prodId;
    }

    public String getProdName() {
        return prodName;
    }

    public String getPic() {
        return pic;
    }

    public String getContent() {
        return content;
    }
}
