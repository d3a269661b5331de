/*
 * One user in the list of people the current user follows: id, an int touxiang value, display
 * name, note and follower counts, image url, and an isAttention flag. Unlike most beans here, its
 * fields are private and reachable only through the accessors.
 */
package com.obtatix.flashtag.model.personalcenter;

/**
 * 
* Description: 我关注的人
 */
public class MyFollowerBean {

	private int userId;
	/**
	 * touxiang is an int kept apart from the String url; neither is derived from the other here.
	 */
	private int touxiang;
	private String userDisplayName;
	private int noteCount;
	private int followeds;
	private String url;
	/**
	 * isAttention is a String, so callers compare its text rather than test a boolean.
	 */
	private String isAttention;
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getTouxiang() {
		return touxiang;
	}
	public void setTouxiang(int touxiang) {
		this.touxiang = touxiang;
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
	public String getIsAttention() {
		return isAttention;
	}
	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}
}
