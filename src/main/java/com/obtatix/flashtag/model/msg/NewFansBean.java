/*
 * One new follower for the messages area: user id, display name, image url, note and follower
 * counts, and a friend flag.
 */
package com.obtatix.flashtag.model.msg;

/**
 * 新粉丝
 */
public class NewFansBean {

	int userId;
	String userDisplayName;
	String url;
	int noteCount;
	int followeds;
	/**
	 * isFriend is a String, so callers compare its text rather than test a boolean; it is null
	 * until set.
	 */
	String isFriend;
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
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
	public int getNoteCount() {
		return noteCount;
	}
	public void setNoteCount(int noteCount) {
		this.noteCount = noteCount;
	}
	public int getFolloweds() {
		return followeds;
	}
	public void setFolloweds(int followeds) {
		this.followeds = followeds;
	}
	public String getIsFriend() {
		return isFriend;
	}
	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}
}
