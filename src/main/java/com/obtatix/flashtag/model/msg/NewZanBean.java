/*
 * One new like: the liking user's id, display name and head image url, the liked note's id,
 * another image url, and the time.
 */
package com.obtatix.flashtag.model.msg;

/**
 * 新的赞
 */
public class NewZanBean {

	int userId;
	int noteId;
	String userDisplayName;
	String url;
	String headUrl;
	/**
	 * time is kept as a String and never parsed here, so any ordering by it compares text.
	 */
	String time;
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getNoteId() {
		return noteId;
	}
	public void setNoteId(int noteId) {
		this.noteId = noteId;
	}
	public String getUserDisplayName() {
		return userDisplayName;
	}
	public void setUserDisplayName(String userDisplayName) {
		this.userDisplayName = userDisplayName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
