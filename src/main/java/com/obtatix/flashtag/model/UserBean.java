/*
 * Holds user data read from a JSON response: session token, numeric user id, display name,
 * invitation code, role, a nested local address, and initialized and emptyAddress flags kept as
 * strings.
 */
package com.obtatix.flashtag.model;

/**
 * 
 * @Description: 只是为了解决json数据
 */
public class UserBean {

	String token;
	int userId;
	/**
	 * initialized and emptyAddress are Strings, so callers compare their text rather than test
	 * booleans.
	 */
	String initialized;
	String userDisplayName;
	String invitationCode;
	String emptyAddress;
	/**
	 * role is a String here but an int in RegisterBean.
	 */
	String role;
	/**
	 * Nested object that stays null until set, so callers must check it before reading its fields.
	 */
	LocalAddressBean localAddress;
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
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
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public LocalAddressBean getLocalAddress() {
		return localAddress;
	}
	public void setLocalAddress(LocalAddressBean localAddress) {
		this.localAddress = localAddress;
	}
}
