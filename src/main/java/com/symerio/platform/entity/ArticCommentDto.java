/*
 * Holds one comment on an article: the commenter's nickName, portraitPic and the comment content,
 * all Strings with getters only.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 文章评论
 */
public class ArticCommentDto implements Serializable {

    private String nickName;
    private String portraitPic;
    private String content;

    public String getNickName() {
        return nickName;
    }

    public String getPortraitPic() {
        return portraitPic;
    }

    public String getContent() {
        return content;
    }
}
