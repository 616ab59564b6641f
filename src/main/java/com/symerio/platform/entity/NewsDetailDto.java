/*
 * One help-centre article, with a read-only title and content. It is held in the subNews list of
 * HelpCenterDto.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 帮助中心文章
 */
public class NewsDetailDto implements Serializable {

    private String newsTitle;
    private String newsContent;

    public String getNewsTitle() {
        return newsTitle;
    }

    public String getNewsContent() {
        return newsContent;
    }
}
