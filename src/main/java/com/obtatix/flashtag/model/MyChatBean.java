/*
 * Holds a chat partner's id, name and picture URL as strings, with plain getters and setters and
 * no checks.
 */
package com.obtatix.flashtag.model;

/**
 * 聊天对象的昵称和头像，保存在本地数据库
 */
public class MyChatBean {

	String userId;
	String userName;
	String url;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
