/*
 * Profile-page header for a user: display name, user type, level, an attention flag as a String, a
 * credit string array, and counts of followings and followers.
 */
package com.obtatix.flashtag.model.personalcenter;

/**
 * 个人主页的用户信息
 */
public class MyHomeUserBean {

	String targetDisplayName;
	int userType;
	int level;
	/**
	 * attention is a String, so callers compare its text rather than test a boolean.
	 */
	String attention;
	/**
	 * The array is stored and returned by reference, so edits made through getCredit change this
	 * bean; it is null until set.
	 */
	String[] credit;
	int followings;
	int followedUsers;
	public String getTargetDisplayName() {
		return targetDisplayName;
	}
	public void setTargetDisplayName(String targetDisplayName) {
		this.targetDisplayName = targetDisplayName;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getAttention() {
		return attention;
	}
	public void setAttention(String attention) {
		this.attention = attention;
	}
	public String[] getCredit() {
		return credit;
	}
	public void setCredit(String[] credit) {
		this.credit = credit;
	}
	public int getFollowings() {
		return followings;
	}
	public void setFollowings(int followings) {
		this.followings = followings;
	}
	public int getFollowedUsers() {
		return followedUsers;
	}
	public void setFollowedUsers(int followedUsers) {
		this.followedUsers = followedUsers;
	}
}
