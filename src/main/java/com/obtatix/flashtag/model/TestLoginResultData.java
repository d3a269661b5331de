package com.obtatix.flashtag.model;

/**
 * 
 * @Description: 只是为了解决json数据
 */
public class TestLoginResultData {

	String token;
	String userId;
	String initialized;
	String userDisplayName;
	String invitationCode;
	String emptyAddress;
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getInitialized() {
		return initialized;
	}
	public void setInitialized(String initialized) {
		this.initialized = initialized;
	}
	public String getUserDisplayName() {
		return userDisplayName;
	}
	public void setUserDisplayName(String userDisplayName) {
		this.userDisplayName = userDisplayName;
	}
	public String getInvitationCode() {
		return invitationCode;
	}
	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}
	public String getEmptyAddress() {
		return emptyAddress;
	}
	public void setEmptyAddress(String emptyAddress) {
		this.emptyAddress = emptyAddress;
	}
}
