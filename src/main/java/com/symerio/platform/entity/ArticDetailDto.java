/*
 * Holder for an article detail view: the article, a user picture string, its comment list and a
 * page count, with plain accessors; it does not implement Serializable.
 */
package com.symerio.platform.entity;

import java.util.List;

public class ArticDetailDto {
    /**
     * pageCount is a primitive int, so it reads 0 when never set, while the other fields read
     * null.
     */
    private int pageCount;
    private ArticleDto article;
    private String userPic;
    private List<ArticCommentDto> commentList;

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public ArticleDto getArticle() {
        return article;
    }

    public void setArticle(ArticleDto article) {
        this.article = article;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public List<ArticCommentDto> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<ArticCommentDto> commentList) {
        this.commentList = commentList;
    }
}
