/*
 * Plain holder of a comment's fields with a getter and setter each; the fields are
 * package-private, so classes in the model package can also set them directly.
 */
package com.obtatix.flashtag.model;

/**
 * 帖子的一条评论
 */
public class CommentListData {

	int userId;
	String userName;
	String commentContent;
	String commentTime;
	int noteOwnerId;
	/**
	 * The comment's writer and its target are stored as separate id and name pairs, with the note
	 * owner's id kept beside them.
	 */
	int targetUserId;
	String targetUserName;
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getCommentContent() {
		return commentContent;
	}
	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
	public String getCommentTime() {
		return commentTime;
	}
	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}
	public int getNoteOwnerId() {
		return noteOwnerId;
	}
	public void setNoteOwnerId(int noteOwnerId) {
		this.noteOwnerId = noteOwnerId;
	}
	public int getTargetUserId() {
		return targetUserId;
	}
	public void setTargetUserId(int targetUserId) {
		this.targetUserId = targetUserId;
	}
	public String getTargetUserName() {
		return targetUserName;
	}
	public void setTargetUserName(String targetUserName) {
		this.targetUserName = targetUserName;
	}
}
