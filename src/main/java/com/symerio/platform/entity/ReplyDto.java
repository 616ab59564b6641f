/*
 * Holds one reply in a comment thread: the replying user's name, avatar and grade name, the reply
 * text and its time, and string ids that link it to a parent user and parent reply. Each getter
 * and setter only reads or writes its field, so ids stay null until set and replyTime reads 0.
 */
package com.symerio.platform.entity;

public class ReplyDto {
	private static final long serialVersionUID = 1L;
	// 等价商家用户ID
	private String parentUserId;
	// 等价等级名
	private String gradeName;
	// 等价商家评论ID
	private String parentReplyId;
	// 评论用户主键
	private String id;
	// 等价商家用户名
	private String parentUserName;
	// 用户头像
	private String portrait;
	// 回复内容
	private String replyContent;
	// 评论时间
	private long replyTime;
	// 评论用户名
	private String replyUserName;

	public String getParentUserId() {
		return parentUserId;
	}

	public void setParentUserId(String parentUserId) {
		this.parentUserId = parentUserId;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getParentReplyId() {
		return parentReplyId;
	}

	/**
	 * Any string is stored, including null; nothing checks that it matches an existing reply or
	 * agrees with parentUserId.
	 */
	public void setParentReplyId(String parentReplyId) {
		this.parentReplyId = parentReplyId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentUserName() {
		return parentUserName;
	}

	public void setParentUserName(String parentUserName) {
		this.parentUserName = parentUserName;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public long getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(long replyTime) {
		this.replyTime = replyTime;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}

}
