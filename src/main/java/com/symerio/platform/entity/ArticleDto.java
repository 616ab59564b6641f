/*
 * Holds one article as read-only fields plus thumbNum and like, the only two fields with setters.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 文章
 */
public class ArticleDto implements Serializable {

    private String id;
    private String name;
    private String author;
    private String pic;
    private String content;
    /**
     * Has a getter only, as does every field except thumbNum and like.
     */
    private String platform;
    /**
     * A long that reads 0 when unset.
     */
    private long createTime;
    /**
     * commentsNum and thumbNum are ints that read 0 when unset.
     */
    private int commentsNum;
    private int thumbNum;
    private String userPic;
    /**
     * Named like, so its getter is isLike and its setter setLike; it starts false.
     */
    private boolean like;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getPic() {
        return pic;
    }

    public String getContent() {
        return content;
    }

    public String getPlatform() {
        return platform;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getCommentsNum() {
        return commentsNum;
    }

    public int getThumbNum() {
        return thumbNum;
    }

    public void setThumbNum(int thumbNum) {
        this.thumbNum = thumbNum;
    }

    public String getUserPic() {
        return userPic;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }
}
