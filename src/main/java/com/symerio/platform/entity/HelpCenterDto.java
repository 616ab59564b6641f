/*
 * One help-centre category, with a nullable Integer id, a name and its articles as NewsDetailDto
 * entries. subNews stays null unless it is populated, because no empty default list is created.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 帮助中心分类及其文章
 */
public class HelpCenterDto implements Serializable {

    private Integer newsCategoryId;
    private String newsCategoryName;
    private List<NewsDetailDto> subNews;

    public Integer getNewsCategoryId() {
        return newsCategoryId;
    }

    public String getNewsCategoryName() {
        return newsCategoryName;
    }

    public List<NewsDetailDto> getSubNews() {
        return subNews;
    }
}
