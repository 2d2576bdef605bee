/*
 * Holds one forum comment or reply, or a related-article label, as strings plus one reply count.
 * It is Serializable, so whole instances can travel in an Intent or Bundle. The comment* and
 * reply* groups mirror each other, with an id, type, name and login id for each of two users, and
 * only the commenter has a head-portrait field.
 */
package com.jalvovo.bloodsugar.rpc.dto;

import java.io.Serializable;

/**
 * 专家论坛评论/回复; also used for the related-article labels (doctBlogId, title).
 * type "1" = comment or reply to a comment, "2" = reply to a reply.
 */
public class ExpertForumCommentDto implements Serializable {
	/**
	 * Fixed so that Java does not derive the version from the class shape; adding a field keeps
	 * older serialized forms readable, while removing or retyping one may not.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * id and parentId are independent strings; nothing here checks that parentId names an existing
	 * entry.
	 */
	private String parentId;
	private String blogId;
	/**
	 * blogId and doctBlogId are separate fields and nothing keeps them in step, so code that reads
	 * an article id has to pick the one its source fills.
	 */
	private String doctBlogId;
	private String title;
	private String commentId;
	private String commentType;
	private String commentName;
	private String commentLoginId;
	private String commentHeadPortrait;
	private String content;
	private String createTime;
	/**
	 * type is text, so the "1" and "2" cases are string comparisons; null or any other value falls
	 * into neither.
	 */
	private String type;
	private String replyId;
	private String replyType;
	private String replyName;
	private String replyLoginId;
	/**
	 * An int, so a reply that gives no count reads as 0 rather than null.
	 */
	private int repyNumber;	// 回复数

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getBlogId() {
		return blogId;
	}

	public void setBlogId(String blogId) {
		this.blogId = blogId;
	}

	public String getDoctBlogId() {
		return doctBlogId;
	}

	public void setDoctBlogId(String doctBlogId) {
		this.doctBlogId = doctBlogId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getCommentType() {
		return commentType;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}

	public String getCommentName() {
		return commentName;
	}

	public void setCommentName(String commentName) {
		this.commentName = commentName;
	}

	public String getCommentLoginId() {
		return commentLoginId;
	}

	public void setCommentLoginId(String commentLoginId) {
		this.commentLoginId = commentLoginId;
	}

	public String getCommentHeadPortrait() {
		return commentHeadPortrait;
	}

	public void setCommentHeadPortrait(String commentHeadPortrait) {
		this.commentHeadPortrait = commentHeadPortrait;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getReplyType() {
		return replyType;
	}

	public void setReplyType(String replyType) {
		this.replyType = replyType;
	}

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public String getReplyLoginId() {
		return replyLoginId;
	}

	public void setReplyLoginId(String replyLoginId) {
		this.replyLoginId = replyLoginId;
	}

	public int getRepyNumber() {
		return repyNumber;
	}

	public void setRepyNumber(int repyNumber) {
		this.repyNumber = repyNumber;
	}
}
