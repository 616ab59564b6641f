/*
 * Holds two strings, imgUrl and url, each with a getter and a setter, so an instance can be filled
 * in code after the no-argument constructor.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 启动页广告
 */
public class AppStartAdvDto implements Serializable {

    private String imgUrl;
    private String url;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
